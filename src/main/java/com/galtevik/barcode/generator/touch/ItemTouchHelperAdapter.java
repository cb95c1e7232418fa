/*
 * Callbacks through which SwipeDeleteCallback changes an adapter's rows, with positions given as
 * adapter positions.
 */
package com.galtevik.barcode.generator.touch;

/**
 * What a list adapter does for the touch helper: move a row, dismiss a swiped row, and settle
 * once the gesture ends.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemClear();
}
