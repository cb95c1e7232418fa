/*
 * One shared instance that gives the album key of the camera folder.
 */
package com.galtevik.barcode.generator.util;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The album key of the camera's own folder, DCIM/Camera. Albums are keyed by their MediaStore
     * bucket id, which is the hash of the folder's lower-cased path.
     */
    public String getFilmAlbumKey() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // This must match the bucket_id the media store gives that folder, or the camera album
        // cannot be found by this key.
        return String.valueOf(camera.getPath().toLowerCase().hashCode());
    }
}
