/*
 * Checks each QR generator tab end to end: input checks that refuse bad input with field errors or
 * a toast, the text encoded for each kind of code, and the saved image with its history entry.
 * generated is the shared success path. It taps a generate control, waits for the display screen
 * through Ui, and checks the intent extras, the image file and the newest history entry.
 * failsAndKeepsInput is the shared failure path, used after Ui.blockStorage. Storage is granted in
 * setup before the screen starts, so every test begins able to save.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galtevik.barcode.generator.activity.QrCodeActivity;
import com.google.zxing.CodeResult;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QrGenerateTest {
    private QrCodeActivity screen;

    @Before
    public void openGenerator() {
        // Granted before the activity starts so saving can succeed. failedSaveIsReportedOnEveryTab
        // then blocks the folder itself.
        Ui.grantStorage();
        screen = Ui.start(QrCodeActivity.class, null);
    }

    /**
     * Every successful run must give QR_CODE format, the expected type, a non-empty file at
     * file_path, and a newest history entry of kind "2" pointing at that same file. Returns the
     * intent so callers can check its text.
     */
    private Intent generated(int generateId, String type) throws InterruptedException {
        Intent display = Ui.tapAndWaitForScreen(screen, generateId);
        assertEquals("QR_CODE", display.getStringExtra("code_format"));
        assertEquals(type, display.getStringExtra("type"));
        String path = display.getStringExtra("file_path");
        assertTrue(new File(path).length() > 0);
        HistoryItem newest = new HistoryManager(RuntimeEnvironment.getApplication()).buildHistoryItems().get(0);
        assertEquals(path, newest.getImagePath());
        assertEquals("2", newest.getKind());
        return display;
    }

    @Test
    public void webLinkGivesUriCode() throws Exception {
        Ui.type(screen, R.id.wlqc_edtWebLinkText, "https://example.com/a");
        Intent display = generated(R.id.wlqc_ivGenerateCode, "URI");
        assertEquals("https://example.com/a", display.getStringExtra("code_display_text"));
    }

    /**
     * The encoded text travels as a serialized CodeResult under the result extra.
     */
    private static String text(Intent display) {
        return ((CodeResult) display.getSerializableExtra("result")).getText();
    }

    /**
     * String.valueOf turns a missing error into the text null, so an absent error fails the
     * comparison instead of throwing.
     */
    private String errorOf(int id) {
        return String.valueOf(((EditText) Ui.page(screen).findViewById(id)).getError());
    }

    @Test
    public void textGivesTextCodeAndBlankIsRefused() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Text");
        // Spaces alone count as blank and must raise the field error. The padded text below is
        // expected trimmed to hello world.
        Ui.type(screen, R.id.wlqc_edtWebLinkText, "   ");
        Ui.page(screen).findViewById(R.id.wlqc_ivGenerateCode).performClick();
        assertEquals("Please Enter text", errorOf(R.id.wlqc_edtWebLinkText));
        Ui.type(screen, R.id.wlqc_edtWebLinkText, " hello world ");
        assertEquals("hello world", text(generated(R.id.wlqc_ivGenerateCode, "TEXT")));
    }

    @Test
    public void emailGivesMailtoWithSubjectAndBody() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Email");
        // An invalid address must be refused with a field error before any generation.
        Ui.type(screen, R.id.eqc_edtEmailAddressText, "not an address");
        Ui.page(screen).findViewById(R.id.eqc_ivGenerateCode).performClick();
        assertEquals("Please Enter Valid EmailId", errorOf(R.id.eqc_edtEmailAddressText));
        Ui.type(screen, R.id.eqc_edtEmailAddressText, "ann@example.com");
        Ui.type(screen, R.id.eqc_edtEmailSubjectText, "Hi there");
        Ui.type(screen, R.id.eqc_edtEmailBodyText, "a&b");
        Intent display = generated(R.id.eqc_ivGenerateCode, "EMAIL_ADDRESS");
        // Spaces become %20 and & becomes %26, so a & in the body cannot split the query into
        // another parameter.
        assertEquals("mailto:ann@example.com?subject=Hi%20there&body=a%26b", text(display));
    }

    @Test
    public void phoneGivesTelCode() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Phone");
        Ui.type(screen, R.id.pqc_edtPhoneText, "+1 555 0100");
        // The number is kept exactly as typed, spaces included.
        assertEquals("tel:+1 555 0100", text(generated(R.id.pqc_ivGenerateCode, "TEL")));
    }

    @Test
    public void smsGivesSmsCodeWithOptionalBody() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Sms");
        Ui.type(screen, R.id.sqc_edtSmsPhoneNumberText, "5550100");
        // Without a body the code is sms: plus the number. With one, ?body= follows, with spaces
        // as %20.
        assertEquals("sms:5550100", text(generated(R.id.sqc_ivGenerateCode, "SMS")));
        Ui.type(screen, R.id.sqc_edtSmsPhoneNumberText, "5550100");
        Ui.type(screen, R.id.sqc_edtSmsBodyText, "See you");
        assertEquals("sms:5550100?body=See%20you", text(generated(R.id.sqc_ivGenerateCode, "SMS")));
    }

    @Test
    public void contactGivesMecardAndEmptyFormIsRefused() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Contact");
        // With every field empty, the tap must only toast, and the text must match the app's
        // string exactly.
        Ui.page(screen).findViewById(R.id.fcqr_ivGenerateCode).performClick();
        assertEquals("Please fill one deatil", ShadowToast.getTextOfLatestToast());
        Ui.type(screen, R.id.fcqr_edtName, "Ann Lee");
        Ui.type(screen, R.id.fcqr_edtPhoneSecondary, "555");
        Ui.type(screen, R.id.fcqr_edtNote, "a;b");
        Intent display = generated(R.id.fcqr_ivGenerateCode, "ADDRESSBOOK");
        // Only filled fields appear, in N, TEL, NOTE order, so the secondary phone stands alone as
        // TEL. The ; inside the note is escaped as \;, and the record ends with ;;.
        assertEquals("MECARD:N:Ann Lee;TEL:555;NOTE:a\\;b;;", text(display));
    }

    /**
     * Switches tab, types one value, and expects the failure toast with no screen started. It then
     * checks that the typed text survived the failed run.
     */
    private void failsAndKeepsInput(String tab, int inputId, String input, int generateId) throws InterruptedException {
        Ui.tapTab(screen, R.id.viewpagertab, tab);
        Ui.type(screen, inputId, input);
        Ui.tapAndExpectFailure(screen, generateId);
        assertEquals(input, ((EditText) Ui.page(screen).findViewById(inputId)).getText().toString());
    }

    @Test
    public void failedSaveIsReportedOnEveryTab() throws Exception {
        // Blocked after the setup grant, so every tab gets as far as saving and fails there.
        Ui.blockStorage();
        failsAndKeepsInput("WebLink", R.id.wlqc_edtWebLinkText, "https://example.com", R.id.wlqc_ivGenerateCode);
        failsAndKeepsInput("Email", R.id.eqc_edtEmailAddressText, "ann@example.com", R.id.eqc_ivGenerateCode);
        failsAndKeepsInput("Phone", R.id.pqc_edtPhoneText, "555", R.id.pqc_ivGenerateCode);
        failsAndKeepsInput("Sms", R.id.sqc_edtSmsPhoneNumberText, "555", R.id.sqc_ivGenerateCode);
        failsAndKeepsInput("Contact", R.id.fcqr_edtName, "Ann", R.id.fcqr_ivGenerateCode);
        Ui.tapTab(screen, R.id.viewpagertab, "Location");
        // Latitude is typed first because the helper fills only the longitude field.
        Ui.type(screen, R.id.lqc_edtLatitudeText, "1");
        failsAndKeepsInput("Location", R.id.lqc_edtLongitudeText, "2", R.id.lqc_ivGenerateCode);
    }

    @Test
    public void locationGivesGeoCodeAndOutOfRangeIsRefused() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "Location");
        // 90.5 and -181 lie outside their ranges, and each field must get its own error.
        Ui.type(screen, R.id.lqc_edtLatitudeText, "90.5");
        Ui.type(screen, R.id.lqc_edtLongitudeText, "-181");
        Ui.page(screen).findViewById(R.id.lqc_ivGenerateCode).performClick();
        assertEquals("please enter valid latitude", errorOf(R.id.lqc_edtLatitudeText));
        assertEquals("please enter valid longtitude", errorOf(R.id.lqc_edtLongitudeText));
        Ui.type(screen, R.id.lqc_edtLatitudeText, "-33.5");
        Ui.type(screen, R.id.lqc_edtLongitudeText, "151.25");
        // Valid values are joined as geo:latitude,longitude with their text unchanged.
        assertEquals("geo:-33.5,151.25", text(generated(R.id.lqc_ivGenerateCode, "GEO")));
    }
}
