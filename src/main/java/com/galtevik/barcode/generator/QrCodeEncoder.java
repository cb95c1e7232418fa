/*
 * Turns a typed input and a Bundle of extra fields into the string a code carries and a readable
 * version of it, then draws that string as a bitmap. The constructor does all the text work once,
 * choosing by type. getContents and getDisplayContents only read the result. encodeAsBitmap always
 * encodes contents, never displayContents. An unknown type leaves both equal to the given
 * contents, which is how plain text is handled.
 */
package com.galtevik.barcode.generator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

/**
 * Builds the text that a QR code carries, in the standard form of its type (mailto:, tel:, sms:,
 * MECARD:, geo:), and a text for people, then encodes it as a square black-on-white bitmap.
 */
public class QrCodeEncoder {
    /**
     * Pairs of a Bundle key followed by a MECARD field name, read two at a time. Their order fixes
     * both the order of fields in the MECARD text and the order of lines in the display text.
     */
    private static final String[] CONTACT_FIELDS = {
            ContactsContract.Intents.Insert.NAME, "N",
            ContactsContract.Intents.Insert.POSTAL, "ADR",
            ContactsContract.Intents.Insert.PHONE, "TEL",
            ContactsContract.Intents.Insert.SECONDARY_PHONE, "TEL",
            ContactsContract.Intents.Insert.TERTIARY_PHONE, "TEL",
            ContactsContract.Intents.Insert.EMAIL, "EMAIL",
            ContactsContract.Intents.Insert.SECONDARY_EMAIL, "EMAIL",
            ContactsContract.Intents.Insert.TERTIARY_EMAIL, "EMAIL",
            "URL_KEY", "URL",
            "NOTE_KEY", "NOTE"};

    private final String format;
    private final int dimension;
    private String contents;
    private String displayContents;

    /**
     * contents is the text for TEXT_TYPE, the address for EMAIL_TYPE (with optional "subject=" and
     * "body=" in data), the number for PHONE_TYPE and SMS_TYPE (with optional "body="); CONTACT_TYPE
     * and LOCATION_TYPE take everything from data (contact keys, floats "LAT" and "LONG").
     */
    public QrCodeEncoder(String contents, Bundle data, String type, String format, int dimension) {
        this.format = format;
        this.dimension = dimension;
        this.contents = contents;
        displayContents = contents;
        if ("EMAIL_TYPE".equals(type)) {
            this.contents = "mailto:" + contents + query(data, "subject=", "body=");
            displayContents = join(contents, data.getString("subject="), data.getString("body="));
        } else if ("PHONE_TYPE".equals(type)) {
            this.contents = "tel:" + contents;
        } else if ("SMS_TYPE".equals(type)) {
            this.contents = "sms:" + contents + query(data, "body=");
            displayContents = join(contents, data.getString("body="));
        } else if ("CONTACT_TYPE".equals(type)) {
            StringBuilder mecard = new StringBuilder("MECARD:");
            // One slot per pair, kept in field order; slots for missing keys stay null and join
            // skips them.
            String[] values = new String[CONTACT_FIELDS.length / 2];
            for (int i = 0; i < CONTACT_FIELDS.length; i += 2) {
                values[i / 2] = data.getString(CONTACT_FIELDS[i]);
                if (values[i / 2] != null) {
                    // A backslash, colon, semicolon or comma gets a backslash in front, so a name
                    // "a;b" is written "N:a\;b;" and cannot end the field early.
                    mecard.append(CONTACT_FIELDS[i + 1]).append(':')
                            .append(values[i / 2].replaceAll("([\\\\:;,])", "\\\\$1")).append(';');
                }
            }
            // The extra ';' closes the record, so a name alone gives "MECARD:N:Bo;;".
            this.contents = mecard.append(';').toString();
            displayContents = join(values);
        } else if ("LOCATION_TYPE".equals(type)) {
            // The floats become text by concatenation: 59.9 and 10.7 give "59.9,10.7" and contents
            // "geo:59.9,10.7".
            displayContents = data.getFloat("LAT") + "," + data.getFloat("LONG");
            this.contents = "geo:" + displayContents;
        }
    }

    /** The filled keys of data, each key (which ends in '=') followed by its encoded value. */
    private static String query(Bundle data, String... keys) {
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            String value = data.getString(key);
            if (value != null) {
                // Each key carries its own '=', so two filled keys give "?subject=x&body=y" and no
                // filled key gives an empty string.
                query.append(query.length() == 0 ? '?' : '&').append(key).append(Uri.encode(value));
            }
        }
        return query.toString();
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }

    public String getContents() {
        return contents;
    }

    public String getDisplayContents() {
        return displayContents;
    }

    /** The code as a dimension x dimension bitmap, black modules on white. */
    public Bitmap encodeAsBitmap() throws WriterException {
        // format must name a BarcodeFormat constant, or valueOf throws IllegalArgumentException;
        // the hint makes the writer encode the text as UTF-8.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format), dimension, dimension,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored row by row, so module (x, y) lands at index y * width + x, the
                // layout that setPixels below reads with stride width.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Sized by the matrix the writer returns rather than by dimension directly.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }
}
