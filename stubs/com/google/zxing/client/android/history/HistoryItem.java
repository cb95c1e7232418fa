// Stand-in for the ZXing Android client's history entry: the code, its kind (null for a
// scanned code) and the path of its saved image.
package com.google.zxing.client.android.history;

import com.google.zxing.CodeResult;

public class HistoryItem {
    private final CodeResult result;
    private final String kind;
    private final String imagePath;

    HistoryItem(CodeResult result, String kind, String imagePath) {
        this.result = result;
        this.kind = kind;
        this.imagePath = imagePath;
    }

    public CodeResult getResult() {
        return result;
    }

    public String getKind() {
        return kind;
    }

    public String getImagePath() {
        return imagePath;
    }
}
