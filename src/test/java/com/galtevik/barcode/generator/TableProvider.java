/*
 * Serves a test SQLite database through the ContentProvider API, so code that queries a provider
 * URI reads plain tables. Only query does any work; insert, delete, update and getType return null
 * or zero.
 */
package com.galtevik.barcode.generator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * A device's content provider for the tests (contacts, media): each query runs on the table named
 * by the uri's last word ("contacts/7" is row 7 of contacts, "data/phones" is table phones).
 */
public class TableProvider extends ContentProvider {
    /**
     * Set by the test before any query. It is static because Robolectric creates the provider
     * instance itself.
     */
    static SQLiteDatabase tables;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        // A URI with no path segments makes this get(-1) throw.
        String last = path.get(path.size() - 1);
        // A numeric last segment is a row id. The table is the segment before it, and the caller's
        // selection and args are replaced by _id = id.
        if (last.matches("\\d+")) {
            return tables.query(path.get(path.size() - 2), projection, "_id = ?", new String[]{last}, null, null, order);
        }
        // Otherwise the caller's selection, args and order pass through unchanged to the named
        // table.
        return tables.query(last, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
