// Stand-in for the support library's LinearLayoutManager (shrunk name android.support.v7.widget.al).
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class al extends RecyclerView.LayoutManager {

    public al(Context context) {
    }

    /** Default layout params for a row. */
    public ViewGroup.LayoutParams a() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
