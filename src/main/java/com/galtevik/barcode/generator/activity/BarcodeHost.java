/*
 * Makes screen setup wait for the storage permission. A subclass calls checkPermissions, and
 * setupViews then runs either at once or when the user grants the request.
 */
package com.galtevik.barcode.generator.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that save code images. Saving needs WRITE_EXTERNAL_STORAGE; once it is
 * granted, onPermissionGranted runs, and by default it sets up the screen's views.
 */
public class BarcodeHost extends AppCompatActivity {
    /**
     * Tags the request so that onRequestPermissionsResult can tell its own answer apart.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 223;
    /** Whether onPermissionGranted has run, so that later checks only answer. */
    private boolean granted;

    /**
     * True when storage may be written, after calling onPermissionGranted the first time. Otherwise
     * it asks for the permission and returns false; a grant then calls onPermissionGranted.
     */
    public boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The flag makes onPermissionGranted run once per activity instance, however often
            // checkPermissions is called.
            if (!granted) {
                granted = true;
                onPermissionGranted();
            }
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult; the caller gets false and must
        // wait for it.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, another request code or an empty result from a cancelled request does nothing,
        // and granted stays false.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted = true;
            onPermissionGranted();
        }
    }

    public void onPermissionGranted() {
        setupViews();
    }

    public void setupViews() {
    }
}
