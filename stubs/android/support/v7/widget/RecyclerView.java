// Stand-in for the support library's RecyclerView: a scrolling ListView with one row per item of
// an Adapter of view holders.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    private OnItemTouchListener itemTouchListener;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rows are laid out one under the other whatever the hint or layout manager says. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(final Adapter adapter) {
        adapter.rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The view type is always 0, since no getItemViewType is offered, unlike the real
                // RecyclerView.
                ViewHolder holder = convertView == null ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.position = position;
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        setAdapter(adapter.rows);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        // This replaces any earlier listener; the real RecyclerView keeps every one added.
        itemTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return (itemTouchListener != null && itemTouchListener.onInterceptTouchEvent(this, event))
                || super.dispatchTouchEvent(event);
    }

    /** Sees every touch on the list before its rows do; true takes the event. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter {
        private BaseAdapter rows;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public final void notifyDataSetChanged() {
            rows.notifyDataSetChanged();
        }

        /**
         * Moves and removals redraw the whole list with no animation, unlike the real adapter.
         */
        public final void notifyItemMoved(int fromPosition, int toPosition) {
            rows.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            rows.notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * This stays at the last bound row until the row is rebound; the real one reflects pending
         * changes.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }
}
