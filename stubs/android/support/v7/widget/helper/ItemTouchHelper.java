// Stand-in for the support library's ItemTouchHelper: a horizontal swipe across a row of the attached RecyclerView reaches the callback with that
// row's holder. No dragging.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AdapterView;

public class ItemTouchHelper {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    private final Callback callback;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Attaches the helper to the list. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                }
                float dx = event.getX() - downX;
                int position = list.pointToPosition((int) downX, (int) downY);
                // A lift counts as a swipe after a mostly sideways move of a third of the width;
                // the real helper defaults to half, also honours flings and animates the row away.
                if (event.getActionMasked() != MotionEvent.ACTION_UP || position == AdapterView.INVALID_POSITION
                        || Math.abs(dx) < list.getWidth() / 3f || Math.abs(dx) < Math.abs(event.getY() - downY)) {
                    return false;
                }
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) list.getChildAt(position - list.getFirstVisiblePosition()).getTag();
                callback.onSwiped(holder, dx < 0 ? LEFT : RIGHT);
                callback.clearView(list, holder);
                return true;
            }
        });
    }

    /** What the helper calls: a row swiped away, then the end of the gesture. */
    public abstract static class Callback {
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
