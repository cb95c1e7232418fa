// Stand-in for the ZXing Android client's history entry: the code, its kind (null for a
// scanned code) and the path of its saved image.
package com.google.zxing.client.android.history;

import com.google.zxing.p;

public class HistoryItem {
    private final p result;
    private final String kind;
    private final String imagePath;

    HistoryItem(p result, String kind, String imagePath) {
        this.result = result;
        this.kind = kind;
        this.imagePath = imagePath;
    }

    public p a() {
        return result;
    }

    public String b() {
        return kind;
    }

    public String c() {
        return imagePath;
    }
}
