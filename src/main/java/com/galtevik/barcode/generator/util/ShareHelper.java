/*
 * Static helpers used around the code screens, none of which keep state. They save a bitmap to
 * public storage and share through the system chooser. They also show an image in a dialog,
 * resolve a picked image's path, format times and undo field escapes.
 */
package com.galtevik.barcode.generator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.galtevik.barcode.generator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class ShareHelper {

    /**
     * Writes the bitmap as a PNG into the app's folder under the public Pictures folder and returns
     * its absolute path, or null when it cannot be written. Barcode images and QR images get their
     * own name prefix.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, boolean barcode) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // An existing folder is fine; if the folder cannot be made, opening the stream fails and
        // null is returned.
        folder.mkdirs();
        // The name is the prefix followed by the current time in milliseconds.
        File file = new File(folder, (barcode ? "Barcode_" : "QRCode_") + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The stream is closed before the method returns; an IOException while closing also
            // leads to null.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window will do, since only its window token is used.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String formatDate(long time) {
        // Medium date and short time, in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }

    /**
     * Undoes the escaping of a code's display fields: "\\", "\c" and "\s" stand for '\', ':' and
     * ';' inside a value.
     */
    public static String unescapeSpecialChars(String text) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For "Re\c a\s b" this gives "Re: a; b". "\\" gives one backslash, any other escaped
            // character is kept without its backslash, and a lone backslash at the end stays.
            if (c == '\\' && i + 1 < text.length()) {
                char code = text.charAt(++i);
                c = code == 'c' ? ':' : code == 's' ? ';' : code;
            }
            plain.append(c);
        }
        return plain.toString();
    }

    /**
     * Offers the subject, the text when given and the file when given to the apps that can send
     * them.
     */
    public static void shareByEmail(Activity activity, String subject, String text, String filePath, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The chooser lists the apps that accept ACTION_SEND for this MIME type.
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (filePath != null) {
            // The file goes as a file: Uri built from the path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        }
        // The subject also titles the chooser.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** A dialog showing the image full width. */
    public static Dialog createImageDialog(Activity activity, File imageFile, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // The dialog is returned unshown; the caller shows it.
        dialog.setContentView(imageView);
        dialog.setOnDismissListener(dismissListener);
        // Picasso loads asynchronously, so the image may appear after the dialog opens.
        Picasso.with(activity).load(imageFile).into(imageView);
        return dialog;
    }

    /** The file path of a picked image: MediaStore's DATA for a content uri, the path for a file uri. */
    public static String getFilePath(Uri uri, Context context) {
        if (!"content".equals(uri.getScheme())) {
            // The path of a file: Uri is already the file path.
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // No matching row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
