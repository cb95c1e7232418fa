// Stand-in for the ZXing Android client's result handler factory.
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.p;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, p code) {
        return new ResultHandler(activity, code);
    }
}
