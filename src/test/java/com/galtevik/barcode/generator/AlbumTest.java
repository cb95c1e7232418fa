/*
 * Robolectric tests of the album picker. Before each test, an in-memory table shaped like the
 * media store's images table is filled with four photos in three folders. The table is served at
 * MediaStore.AUTHORITY, so AlbumLoader and ShareHelper.getFilePath read these rows. The tests
 * check tab order and titles, picking from the grid and picking through the system gallery. They
 * also check newest-first sorting and that an album survives Java serialization.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.galtevik.barcode.generator.activity.AlbumActivity;
import com.galtevik.barcode.generator.history.ItemGroup;
import com.galtevik.barcode.generator.history.TimedItem;
import com.galtevik.barcode.generator.util.AlbumLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private File camera;

    /** A photo on the device, as the media store lists it. */
    private static String photo(SQLiteDatabase tables, File folder, String name, long taken) throws IOException {
        // Each photo is a real 8x8 PNG on disk, so the grid can draw it.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("datetaken", taken);
        // bucket_id is built the same way as in AppConfig.getFilmAlbumKey, so the camera folder's
        // rows carry the film album key.
        row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
        row.put("bucket_display_name", folder.getName());
        tables.insert("media", null, row);
        return file.getPath();
    }

    @Before
    public void devicePhotos() throws IOException {
        // A null path gives an in-memory database, new for each test.
        SQLiteDatabase tables = SQLiteDatabase.create(null);
        tables.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The camera folder gets times 100 and 200, the holidays folder 300 and Screenshots 50.
        // They are inserted out of order so that only the query's ordering can sort them. Row ids
        // run from 1 to 4 in insert order.
        photo(tables, camera, "old.png", 100L);
        photo(tables, new File(pictures, "Holidays in Norway 2025"), "fjord.png", 300L);
        photo(tables, camera, "new.png", 200L);
        photo(tables, new File(pictures, "Screenshots"), "shot.png", 50L);
        TableProvider.tables = tables;
        Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void albumsAreTabsAndATappedPhotoIsReturned() throws Exception {
        Activity screen = Ui.start(AlbumActivity.class, new Intent(Intent.ACTION_PICK).setType("image/*"));
        // The order is the newest photo first: holidays (300), camera (200), Screenshots (50). The
        // camera album shows as "Film Album", and the long folder name is cut to "Holidays in...".
        assertEquals(List.of("Holidays in...", "Film Album", "Screenshots"), AppLauncher.tabTitles(screen, R.id.indicator));
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        // Tab 1, the camera album, has been tapped; idling lets the pager switch.
        Ui.idle();
        final GridView grid = (GridView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.pager)).getChildAt(1)).findViewById(R.id.albums);
        assertEquals(2, grid.getCount());
        // Waits until both cells are laid out and the second image has loaded.
        Ui.waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Cell 0 is the newest camera photo, new.png (200), and its path comes back as the
        // result's data.
        assertEquals(new File(camera, "new.png").getPath(), shadowOf(screen).getResultIntent().getData().getPath());
    }

    @Test
    public void galleryMenuReturnsThePickedImageAsAPath() {
        Activity screen = Ui.start(AlbumActivity.class, new Intent(Intent.ACTION_PICK).setType("image/*"));
        ((Toolbar) screen.findViewById(R.id.title_layout)).getMenu().performIdentifierAction(R.id.album_gallery, 0);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery menu item starts an image picker for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Row id 2 is the holidays photo (300), the second row inserted, so its DATA path must
        // come back.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        Uri returned = shadowOf(screen).getResultIntent().getData();
        assertNotNull(returned);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Holidays in Norway 2025/fjord.png").getPath(), returned.getPath());
    }

    @Test
    public void photosSortNewestFirstAndAlbumsSerialize() throws Exception {
        // TimedItem sorts newest first, so 0, 1200, 600 becomes 1200, 600, 0.
        List<TimedItem> photos = new ArrayList<>(List.of(new TimedItem("a", 0L), new TimedItem("b", 1200L), new TimedItem("c", 600L)));
        Collections.sort(photos);
        assertEquals(List.of(1200L, 600L, 0L), List.of(photos.get(0).getTime(), photos.get(1).getTime(), photos.get(2).getTime()));

        List<String> keys = new ArrayList<>();
        // since 0 keeps all four photos. Key 1 is the camera album, with new.png (200) before
        // old.png (100).
        ItemGroup album = AlbumLoader.loadAlbums(RuntimeEnvironment.getApplication(), keys, 0L).get(keys.get(1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(album);
        // The round trip through Java serialization must keep the items and their order.
        ItemGroup copy = (ItemGroup) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new File(camera, "new.png").getPath(), copy.getItems().get(0).getContent());
    }
}
