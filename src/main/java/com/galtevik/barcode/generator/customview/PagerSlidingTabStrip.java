/*
 * Names the album screen's tab row so that layouts can declare it; all tab drawing and paging come
 * from SmartTabLayout.
 */
package com.galtevik.barcode.generator.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.SmartTabLayout;

/**
 * The album screen's tab row: one tab per album page, titled by the pager's adapter. A tap shows
 * that page and the shown page's tab is marked, as in the generator screens' tab row.
 */
public class PagerSlidingTabStrip extends SmartTabLayout {

    /**
     * Needed to inflate the strip from XML.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
