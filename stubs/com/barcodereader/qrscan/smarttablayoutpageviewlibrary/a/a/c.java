// Stand-in for the smart tab layout library's list of page items (shrunk name ...a.a.c).
package com.barcodereader.qrscan.smarttablayoutpageviewlibrary.a.a;

import android.content.Context;

import java.util.ArrayList;

public class c extends ArrayList<a> {
    final Context context;

    public c(Context context) {
        this.context = context;
    }
}
