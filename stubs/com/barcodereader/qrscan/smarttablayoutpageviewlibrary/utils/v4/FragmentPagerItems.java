// Stand-in for the smart tab layout library's list of page items.
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
    final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }
}
