// Stand-in for the design library's Snackbar: the message reaches the person as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final Toast toast;

    private Snackbar(View view, CharSequence text) {
        toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
    }

    /**
     * The duration is ignored here; the real Snackbar honours it.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public void show() {
        toast.show();
    }
}
