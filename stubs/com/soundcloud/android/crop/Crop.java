// Stand-in for the crop library's entry point: pickImage starts the system's image picker for
// that request code.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;

public class Crop {

    /**
     * Unlike the library, which catches a missing picker and shows an error, this stub lets
     * ActivityNotFoundException propagate.
     */
    public static void pickImage(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }
}
