/*
 * Reads image rows from MediaStore and groups them into albums by folder in a single pass.
 */
package com.galtevik.barcode.generator.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galtevik.barcode.generator.history.ItemGroup;
import com.galtevik.barcode.generator.history.TimedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader {

    /**
     * The device's images taken after since, one album per folder keyed by its bucket id and
     * titled by its name, each album's photos newest first. The keys are added to keys in tab
     * order: the album with the newest photo first.
     */
    public static Map<String, ItemGroup> loadAlbums(Context context, List<String> keys, long since) {
        // A HashMap keeps no order, so the caller's keys list is what carries the tab order.
        Map<String, ItemGroup> albums = new HashMap<>();
        // The columns are read below by position (0 path, 1 time, 2 bucket id, 3 name), so their
        // order must not change. The strict "> ?" drops photos taken exactly at since.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.DATE_TAKEN + " > ?", new String[]{String.valueOf(since)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // Rows arrive newest first, so an album is first met at its newest photo. For times
            // 300 (A), 200 (B), 100 (B) and 50 (C), keys become A, B, C, and B holds 200 then 100.
            while (cursor.moveToNext()) {
                String key = cursor.getString(2);
                if (!albums.containsKey(key)) {
                    // keys is appended to and never cleared.
                    keys.add(key);
                    albums.put(key, new ItemGroup(cursor.getString(3), key, new ArrayList<TimedItem>()));
                }
                albums.get(key).getItems().add(new TimedItem(cursor.getString(0), cursor.getLong(1)));
            }
        }
        return albums;
    }
}
