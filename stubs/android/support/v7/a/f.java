// Stand-in for the support library's activity base (shrunk name android.support.v7.a.f),
// built on the framework Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class f extends Activity {

    /** The fragment manager, over the framework's own. */
    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }
}
