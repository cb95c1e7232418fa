// Stand-in for the support library's ActivityCompat (shrunk name android.support.v4.b.a).
package android.support.v4.b;

import android.app.Activity;

public class a {

    /** Asks the person for the permissions; the answer reaches onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Whether to explain why the permission is needed before asking again. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
