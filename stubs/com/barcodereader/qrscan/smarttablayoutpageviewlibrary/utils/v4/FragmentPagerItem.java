// Stand-in for the smart tab layout library's page item: a page's title, its fragment class and
// the fragment's arguments.
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentPagerItem {
    final CharSequence title;
    final Class<? extends Fragment> fragmentClass;
    final Bundle args;

    private FragmentPagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass) {
        return of(title, fragmentClass, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new FragmentPagerItem(title, fragmentClass, args);
    }
}
