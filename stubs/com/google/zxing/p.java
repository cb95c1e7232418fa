// Stand-in for the ZXing Android client's code record (shrunk name com.google.zxing.p): a code's
// text, format and text for people, and the time it was made. Serializable, so it travels as an
// Intent extra.
package com.google.zxing;

import java.io.Serializable;

public class p implements Serializable {
    private final String text;
    private final BarcodeFormat format;
    private final String displayText;
    private final long timestamp;

    public p(String text, BarcodeFormat format, String displayText) {
        this(text, format, displayText, System.currentTimeMillis());
    }

    public p(String text, BarcodeFormat format, String displayText, long timestamp) {
        this.text = text;
        this.format = format;
        this.displayText = displayText;
        this.timestamp = timestamp;
    }

    /** The text the code carries. */
    public String a() {
        return text;
    }

    public BarcodeFormat d() {
        return format;
    }

    /** The text for people. */
    public String e() {
        return displayText;
    }

    /** The text the history keys entries by. */
    public String f() {
        return text;
    }

    /** The time in ms. */
    public long h() {
        return timestamp;
    }
}
