// Stand-in for the smart tab layout library's page item (shrunk name ...a.a.a): a page's title,
// its fragment class and the fragment's arguments.
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.a.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class a {
    final CharSequence title;
    final Class<? extends Fragment> fragmentClass;
    final Bundle args;

    private a(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public static a a(CharSequence title, Class<? extends Fragment> fragmentClass) {
        return a(title, fragmentClass, new Bundle());
    }

    public static a a(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new a(title, fragmentClass, args);
    }
}
