// Stand-in for the support library's ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks the person for the permissions; the answer reaches onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // There is no API level check here, unlike the real ActivityCompat.
        activity.requestPermissions(permissions, requestCode);
    }

    /** Whether to explain why the permission is needed before asking again. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
