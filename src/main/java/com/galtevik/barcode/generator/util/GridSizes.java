/*
 * Works out the column size of the album grid from the display width.
 */
package com.galtevik.barcode.generator.util;

import com.galtevik.barcode.generator.App;

public class GridSizes {
    /** The number of columns of fragment_album's grid. */
    private static final int COLUMNS = 3;

    /** The width in px of one column of the album grid, which spans the display. */
    public static int getColumnWidth() {
        // Integer division drops the remainder, so 1000 px gives 333. App.onCreate must have run
        // first.
        return App.getInstance().getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }
}
