// Stand-in for the support library's ContextCompat (shrunk name android.support.v4.c.a).
package android.support.v4.c;

import android.content.Context;

public class a {

    /** PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
