// Stand-in for the smart tab layout library's pager adapter over page items (shrunk name
// ...a.a.b): each page's fragment is made from its item's class and arguments.
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.a.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.b.t;

public class b extends t {
    private final c pages;

    public b(FragmentManager fm, c pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        a page = pages.get(position);
        return (Fragment) android.app.Fragment.instantiate(pages.context, page.fragmentClass.getName(), page.args);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
