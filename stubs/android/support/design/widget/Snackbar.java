// Stand-in for the design library's Snackbar: the message reaches the person as a Toast.
// a(...) is the shrunk name of make, b() of show.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final Toast toast;

    private Snackbar(View view, CharSequence text) {
        toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public static Snackbar a(View view, CharSequence text, int duration) {
        return make(view, text, duration);
    }

    public void show() {
        toast.show();
    }

    public void b() {
        show();
    }
}
