/*
 * Loads a local image file into an ImageView through Picasso in one call.
 */
package com.galtevik.barcode.generator.util;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoading {

    /**
     * Loads the image file at path into the view, cut to the view's size; the callback, when
     * given, hears whether it loaded.
     */
    public static void displayImage(String path, ImageView view, Callback callback) {
        // fit waits until the view has a size, and centerCrop fills the view and crops what
        // overflows.
        Picasso.with(view.getContext()).load(new File(path)).fit().centerCrop().into(view, callback);
    }
}
