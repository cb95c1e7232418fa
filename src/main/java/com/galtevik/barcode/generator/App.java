/*
 * Keeps the running Application in a static field for code that has no Context, and sizes
 * generated QR images from the display width.
 */
package com.galtevik.barcode.generator;

import android.app.Application;

/**
 * The application. It gives the side, in px, of the QR images that the generator screens make.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    /**
     * The display width less 75 px, the same margin the display screen leaves around its codes.
     */
    public int getCodeWidth() {
        return getResources().getDisplayMetrics().widthPixels - 75;
    }
}
