// Stand-in for the smart tab layout library's pager adapter over page items: each page's
// fragment is made from its item's class and arguments.
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem page = pages.get(position);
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
