// Stand-in for the ZXing Android client's shrunk helper com.google.zxing.client.android.c.i:
// a(Activity, p) gives the same handler as ResultHandlerFactory.
package com.google.zxing.client.android.c;

import android.app.Activity;

import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.p;

public final class i {

    private i() {
    }

    public static ResultHandler a(Activity activity, p code) {
        return ResultHandlerFactory.makeResultHandler(activity, code);
    }
}
