/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. A finished swipe removes the row at
 * its adapter position, and the end of every gesture lets the adapter settle.
 */
package com.galtevik.barcode.generator.touch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A row swiped left or right is dismissed from the adapter. The adapter is null when there are
 * no rows, and then no swipe can reach it.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;

    public SwipeDeleteCallback(Context context, ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Uses the holder's current adapter position.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The superclass resets the row's view first, then the adapter is told.
        adapter.onItemClear();
    }
}
