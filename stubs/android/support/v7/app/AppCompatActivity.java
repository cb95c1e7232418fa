// Stand-in for the support library's activity base, built on the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** The fragment manager, over the framework's own. */
    public FragmentManager getSupportFragmentManager() {
        // Each call gives a new wrapper.
        return new FragmentManager(getFragmentManager());
    }
}
