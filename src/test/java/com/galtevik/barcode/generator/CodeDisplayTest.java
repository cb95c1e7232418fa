/*
 * Robolectric tests of the code display screen, reached three ways. It is opened from the QR
 * generator, from a history record, and from an intent while storage is not yet granted. Helpers
 * read a TextView's text and flatten the field rows to "name=value" lines. They also tap a share
 * button to get the intent wrapped in the chooser it starts.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevik.barcode.generator.activity.CodeDisplayActivity;
import com.galtevik.barcode.generator.activity.HistoryCodeActivity;
import com.galtevik.barcode.generator.activity.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.CodeResult;
import com.google.zxing.client.android.history.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CodeDisplayTest {

    private static String text(CodeDisplayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The field rows as "name=value", one per row. */
    private static String rows(CodeDisplayActivity screen) {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.cd_llDisplayText);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row ends with a newline, so one row gives "Text=...\n".
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.cdv_tvFieldName)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.cdv_tvFieldValue)).getText()).append('\n');
        }
        return shown.toString();
    }

    private static Intent chooserTarget(CodeDisplayActivity screen, int shareId) {
        screen.findViewById(shareId).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared intent itself is the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void generatedCodeShowsItsFieldsImageSharesAndActions() throws Exception {
        Ui.grantStorage();
        QrCodeActivity generator = Ui.start(QrCodeActivity.class, null);
        Ui.tapTab(generator, R.id.viewpagertab, "Text");
        // The text mixes ':', ';' and a backslash, the characters that the display's field
        // escaping treats specially.
        Ui.type(generator, R.id.wlqc_edtWebLinkText, "a:b;c\\d");
        final CodeDisplayActivity screen = Ui.start(CodeDisplayActivity.class, Ui.tapAndWaitForScreen(generator, R.id.wlqc_ivGenerateCode));

        assertEquals("QR_CODE", text(screen, R.id.cd_txtCodeFormatValue));
        assertEquals("TEXT", text(screen, R.id.cd_txtCodeTypeValue));
        assertFalse(text(screen, R.id.cd_txtCodeTimeValue).isEmpty());
        // The backslash survives; ShareHelper.unescapeSpecialChars would have turned "\d" into
        // "d".
        assertEquals("Text=a:b;c\\d\n", rows(screen));
        // The image loads asynchronously, so the test waits for a drawable before tapping it.
        Ui.waitFor(() -> ((ImageView) screen.findViewById(R.id.cd_ivBarcode)).getDrawable() != null);
        screen.findViewById(R.id.cd_ivBarcode).performClick();
        // Tapping the image opens it in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("a:b;c\\d", chooserTarget(screen, R.id.cd_txtBarcodeText).getStringExtra(Intent.EXTRA_TEXT));
        Intent image = chooserTarget(screen, R.id.cd_txtBarcodeImage);
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
        Intent both = chooserTarget(screen, R.id.cd_txtBarcodeBoth);
        assertNotNull(both.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("a:b;c\\d", both.getStringExtra(Intent.EXTRA_TEXT));

        ViewGroup actions = (ViewGroup) screen.findViewById(R.id.result_button_view);
        // For a plain text code, the second action is shown and the third is hidden, and the first
        // starts a web search.
        assertEquals(View.VISIBLE, actions.getChildAt(1).getVisibility());
        assertEquals(View.GONE, actions.getChildAt(2).getVisibility());
        actions.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void historyCodeWithoutImageIsDrawnSavedAndRecorded() throws Exception {
        Ui.grantStorage();
        HistoryManager history = new HistoryManager(RuntimeEnvironment.getApplication());
        // The record's text is a mailto URI with a percent-encoded subject ("%3A" for ':', "%20"
        // for a space, "%3B" for ';'), and the record has no image.
        history.addHistoryItem(new CodeResult("mailto:ann@example.com?subject=Re%3A%20a%3Bb", BarcodeFormat.QR_CODE, "ann@example.com"), null, null);
        HistoryCodeActivity list = Ui.start(HistoryCodeActivity.class, null);
        ((ViewGroup) list.findViewById(R.id.hc_lvHistory)).getChildAt(0).findViewById(R.id.hd_cvCodeItem).performClick();
        // The list's click started the display screen, and its intent is used to start a new one
        // here.
        CodeDisplayActivity screen = Ui.start(CodeDisplayActivity.class, shadowOf(list).getNextStartedActivity());

        assertEquals("EMAIL_ADDRESS", text(screen, R.id.cd_txtCodeTypeValue));
        // The decoded subject, "Re: a;b", gets its own row.
        assertEquals("Email=ann@example.com\nSubject=Re: a;b\n", rows(screen));
        String path = history.buildHistoryItems().get(0).getImagePath();
        // Showing the record drew its image, saved it and stored the path in history.
        assertTrue(new File(path).length() > 0);
        Uri shared = chooserTarget(screen, R.id.cd_txtBarcodeImage).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(history.buildHistoryItems().get(0).getImagePath())), shared);
        // A second share names the same file.
        assertEquals(shared, chooserTarget(screen, R.id.cd_txtBarcodeImage).getParcelableExtra(Intent.EXTRA_STREAM));
        ((ViewGroup) screen.findViewById(R.id.result_button_view)).getChildAt(0).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The email action carries the address as its data and the decoded subject as an extra.
        assertEquals("mailto:ann@example.com", mail.getDataString());
        assertEquals("Re: a;b", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutStorageItAsksAndFillsOnceGranted() throws Exception {
        // Storage is not granted here, so generating must first ask for it.
        QrCodeActivity generator = Ui.start(QrCodeActivity.class, null);
        Ui.type(generator, R.id.wlqc_edtWebLinkText, "tel:123");
        Ui.page(generator).findViewById(R.id.wlqc_ivGenerateCode).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(generator).getLastRequestedPermission().requestedPermissions[0]);
        Ui.tick();
        // The tick lets the permission request's activity start. Nothing else was started after
        // it, so no display screen opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(generator).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(generator).getNextStartedActivity());

        // A display intent built by hand, holding the format, the display text and the decoded
        // result.
        Intent intent = new Intent().putExtra("code_format", "QR_CODE").putExtra("code_display_text", "tel:123")
                .putExtra("result", new CodeResult("tel:123", BarcodeFormat.QR_CODE, "123"));
        CodeDisplayActivity screen = Ui.start(CodeDisplayActivity.class, intent);
        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Before the grant the fields stay empty.
        assertEquals("", text(screen, R.id.cd_txtCodeTypeValue));
        Ui.grantStorage();
        // Answering the screen's own request with a grant fills the fields.
        screen.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once set up, "tel:123" shows as type TEL with one Phone row.
        assertEquals("TEL", text(screen, R.id.cd_txtCodeTypeValue));
        assertEquals("Phone=123\n", rows(screen));
    }
}
