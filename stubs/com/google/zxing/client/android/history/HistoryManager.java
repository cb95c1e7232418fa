// Stand-in for the ZXing Android client's history manager: the codes made or scanned, kept in
// SQLite, newest first.
package com.google.zxing.client.android.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each made or scanned code as a row of one SQLite table, read back newest first by
 * timestamp and then by row id; image updates and deletes match entries by their text, and
 * trimHistory keeps only the newest 2000.
 */
public class HistoryManager extends SQLiteOpenHelper {
    private static final int MAX_ITEMS = 2000;
    private static final String NEWEST_FIRST = "timestamp DESC, id DESC";

    public HistoryManager(Context context) {
        super(context, "barcode_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, format TEXT,"
                + " display TEXT, timestamp INTEGER, kind TEXT, image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds an entry; kind "2" is a generated code. */
    public void addHistoryItem(CodeResult result, String kind, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("text", result.getText());
        values.put("format", result.getBarcodeFormat().name());
        values.put("display", result.getDisplayText());
        values.put("timestamp", result.getTimestamp());
        values.put("kind", kind);
        values.put("image_path", imagePath);
        getWritableDatabase().insert("history", null, values);
    }

    /** Sets the image path of the newest entry with that text. */
    public void setImagePath(String text, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("image_path", imagePath);
        getWritableDatabase().update("history", values,
                "id = (SELECT id FROM history WHERE text = ? ORDER BY " + NEWEST_FIRST + " LIMIT 1)", new String[]{text});
    }

    /** Deletes the entries with that text. */
    public void deleteHistoryItems(String text) {
        getWritableDatabase().delete("history", "text = ?", new String[]{text});
    }

    public List<HistoryItem> buildHistoryItems() {
        List<HistoryItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("history",
                new String[]{"text", "format", "display", "timestamp", "kind", "image_path"},
                null, null, null, null, NEWEST_FIRST)) {
            while (cursor.moveToNext()) {
                CodeResult result = new CodeResult(cursor.getString(0), BarcodeFormat.valueOf(cursor.getString(1)), cursor.getString(2), cursor.getLong(3));
                items.add(new HistoryItem(result, cursor.getString(4), cursor.getString(5)));
            }
        }
        return items;
    }

    /** Keeps only the newest entries. */
    public void trimHistory() {
        getWritableDatabase().delete("history",
                "id NOT IN (SELECT id FROM history ORDER BY " + NEWEST_FIRST + " LIMIT ?)", new String[]{String.valueOf(MAX_ITEMS)});
    }

    /** Deletes every entry. */
    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }
}
