// Stand-in for the ZXing Android client's result handler factory.
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.CodeResult;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    /**
     * Always returns a plain ResultHandler, unlike ZXing, which chooses a handler by parsed result
     * type.
     */
    public static ResultHandler makeResultHandler(Activity activity, CodeResult code) {
        return new ResultHandler(activity, code);
    }
}
