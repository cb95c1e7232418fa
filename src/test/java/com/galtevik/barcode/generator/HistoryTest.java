/*
 * Checks the history screen against a HistoryManager store that each test fills directly before
 * launching the screen by its launcher label. The tests read list rows by view id, remove rows
 * with synthetic swipes, and use the toolbar's delete-all item and its confirm dialog. They then
 * check both the list and the store, since the screen and the test's manager are expected to see
 * the same entries. An empty history must show the not-found text and hide delete-all.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CodeResult;
import com.google.zxing.client.android.history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Built fresh before every test over the application context. The screen is expected to read
     * and delete the same entries.
     */
    private HistoryManager history;

    @Before
    public void openStore() {
        history = new HistoryManager(RuntimeEnvironment.getApplication());
    }

    /**
     * getChildAt counts laid-out children; these match entries here because the lists are short.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Sends down, one move at the midpoint, and up, 50 ms apart, drifting 2 px per step in y near
     * the top so the gesture lands on row 0. 300 to 20 is a leftward swipe, and 20 to 300 is a
     * rightward one.
     */
    private static void swipe(ListView list, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 22, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 24, 0));
        Ui.idle();
    }

    @Test
    public void listsNewestFirstAndSwipeDeletesOneEntry() {
        // Passing "2" is expected to show the Generate action, while null shows Scan.
        history.addHistoryItem(new CodeResult("ABC-1", BarcodeFormat.CODE_128, "ABC-1", 1000L), "2", "/x/a.png");
        history.addHistoryItem(new CodeResult("https://example.com", BarcodeFormat.QR_CODE, "https://example.com", 2000L), null, null);
        Activity screen = AppLauncher.launch("History");
        ListView list = (ListView) screen.findViewById(R.id.hc_lvHistory);
        // The entry added second is expected in row 0, above the first.
        assertEquals(2, list.getChildCount());
        assertEquals("QR_CODE", rowText(list, 0, R.id.hd_txtCodeFormatValue));
        assertEquals("URI", rowText(list, 0, R.id.hd_txtCodeTypeValue));
        assertEquals("Scan", rowText(list, 0, R.id.hd_txtCodeActionValue));
        // A URI result is shown with a URL: prefix before its text.
        assertEquals("URL:https://example.com", rowText(list, 0, R.id.hd_txtCodeTextValue));
        assertEquals(R.drawable.qrcodebarcode, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.hd_ivBarcode)).getDrawable()).getCreatedFromResId());
        assertEquals("Generate", rowText(list, 1, R.id.hd_txtCodeActionValue));
        assertEquals(R.drawable.code128, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.hd_ivBarcode)).getDrawable()).getCreatedFromResId());

        // A leftward swipe over row 0 deletes only the QR entry, leaving the CODE_128 entry on
        // screen and in the store.
        swipe(list, 300, 20);
        assertEquals(1, list.getChildCount());
        assertEquals("CODE_128", rowText(list, 0, R.id.hd_txtCodeFormatValue));
        assertEquals("ABC-1", history.buildHistoryItems().get(0).getResult().getText());
        assertEquals(1, history.buildHistoryItems().size());
        // A rightward swipe deletes too. With nothing left, the not-found text shows and
        // delete-all hides.
        swipe(list, 20, 300);
        assertTrue(history.buildHistoryItems().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hc_tvHistoryNotFound).getVisibility());
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete_history).isVisible());
    }

    @Test
    public void deleteAllAsksThenClearsAndHintShowsOnce() {
        history.addHistoryItem(new CodeResult("one", BarcodeFormat.QR_CODE, "one"), "2", null);
        Activity screen = AppLauncher.launch("History");
        // One stored entry makes the hint visible, and tapping it hides it.
        View hint = screen.findViewById(R.id.hc_ivHistoryHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // Returns true when the item's action ran. That action must open a confirm dialog whose
        // negative button reads DISMISS and whose positive button clears the store.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.delete_history, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DISMISS", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(history.buildHistoryItems().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hc_tvHistoryNotFound).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.delete_history).isVisible());

        // After a new entry, a fresh launch keeps the hint hidden, so the dismissal lasts beyond
        // one screen.
        history.addHistoryItem(new CodeResult("two", BarcodeFormat.QR_CODE, "two"), "2", null);
        assertEquals(View.GONE, AppLauncher.launch("History").findViewById(R.id.hc_ivHistoryHint).getVisibility());
    }

    @Test
    public void emptyHistoryShowsNotFoundWithoutDelete() {
        Activity screen = AppLauncher.launch("History");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hc_tvHistoryNotFound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hc_ivHistoryHint).getVisibility());
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete_history).isVisible());
    }
}
