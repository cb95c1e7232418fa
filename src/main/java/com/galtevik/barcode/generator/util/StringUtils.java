/*
 * Compares strings so that null equals only null: equalsNullSafe(null, "") is false and
 * equalsNullSafe(null, null) is true.
 */
package com.galtevik.barcode.generator.util;

public class StringUtils {

    /** True when both are null or both hold the same text. */
    public static boolean equalsNullSafe(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** As equalsNullSafe, ignoring case. */
    public static boolean equalsIgnoreCaseNullSafe(String first, String second) {
        // For example, "QR" and "qr" match.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }
}
