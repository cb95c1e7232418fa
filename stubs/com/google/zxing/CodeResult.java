// Stand-in for the ZXing Android client's code record: a code's text, format and text for
// people, and the time it was made. Serializable, so it travels as an Intent extra.
package com.google.zxing;

import java.io.Serializable;

public class CodeResult implements Serializable {
    private final String text;
    private final BarcodeFormat format;
    private final String displayText;
    private final long timestamp;

    public CodeResult(String text, BarcodeFormat format, String displayText) {
        this(text, format, displayText, System.currentTimeMillis());
    }

    public CodeResult(String text, BarcodeFormat format, String displayText, long timestamp) {
        this.text = text;
        this.format = format;
        this.displayText = displayText;
        this.timestamp = timestamp;
    }

    /** The text the code carries; the history keys its entries by it. */
    public String getText() {
        return text;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    /** The text for people. */
    public String getDisplayText() {
        return displayText;
    }

    /** The time in ms. */
    public long getTimestamp() {
        return timestamp;
    }
}
