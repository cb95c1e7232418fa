/*
 * Robolectric tests of the barcode generator screen. Each test grants storage, opens the screen,
 * picks a format tab, types into the current page's field and taps generate. generated() then
 * checks the extras of the display screen that was started and that the saved image file is not
 * empty. Failures are checked through input errors or Ui.tapAndExpectFailure.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtevik.barcode.generator.activity.BarcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BarcodeGenerateTest {
    private BarcodeActivity screen;

    @Before
    public void openGenerator() {
        // Storage is granted before start, so the screen's permission check passes at once.
        Ui.grantStorage();
        screen = Ui.start(BarcodeActivity.class, null);
    }

    private EditText input() {
        // The field is looked up on the current page each time, since switching tabs shows another
        // page.
        return (EditText) Ui.page(screen).findViewById(R.id.bcg_edtBarcodeText);
    }

    private Intent generated(String format, String text) throws InterruptedException {
        Intent display = Ui.tapAndWaitForScreen(screen, R.id.bcg_ivGenerateCode);
        assertEquals(format, display.getStringExtra("code_format"));
        assertEquals(text, display.getStringExtra("code_display_text"));
        assertTrue(new File(display.getStringExtra("file_path")).length() > 0);
        return display;
    }

    @Test
    public void code128AndPdf417CountWhatIsLeftAndGenerate() throws Exception {
        input().setText("Hello 128");
        // Nine characters leave 71, so the counter counts down from 80.
        assertEquals("Left 71", ((TextView) Ui.page(screen).findViewById(R.id.bcg_tvTextCounter)).getText().toString());
        assertEquals("TEXT", generated("CODE_128", "Hello 128").getStringExtra("type"));
        Ui.tapTab(screen, R.id.viewpagertab, "PDF_417");
        input().setText("pdf text");
        generated("PDF_417", "pdf text");
    }

    @Test
    public void code39TurnsLettersUpperAndRefusesOtherCharacters() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "CODE_39");
        input().setText("ab-1@");
        // One disallowed character rejects the whole text and leaves the field empty.
        assertEquals("", input().getText().toString());
        input().setText("ab-1");
        assertEquals("AB-1", input().getText().toString());
        generated("CODE_39", "AB-1");
    }

    @Test
    public void ean8NeedsEightDigitsWithValidCheckDigit() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "EAN_8");
        input().setText("1234567");
        Ui.page(screen).findViewById(R.id.bcg_ivGenerateCode).performClick();
        // Seven digits are refused before any image is made.
        assertEquals("Atleast 8 character required", String.valueOf(input().getError()));
        input().setText("12345678");
        Ui.tapAndExpectFailure(screen, R.id.bcg_ivGenerateCode);
        // 12345670 is valid: 1*3+2+3*3+4+5*3+6+7*3 = 60, a multiple of ten, so the check digit is
        // 0. 12345678 fails because its check digit is 8.
        input().setText("12345670");
        assertEquals("PRODUCT", generated("EAN_8", "12345670").getStringExtra("type"));
    }

    @Test
    public void itfNeedsAnEvenLength() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "ITF");
        input().setText("123");
        Ui.page(screen).findViewById(R.id.bcg_ivGenerateCode).performClick();
        // Three digits are refused because ITF needs digits in pairs.
        assertEquals("Even input only", String.valueOf(input().getError()));
        input().setText("1234");
        generated("ITF", "1234");
    }

    @Test
    public void failedSaveIsReportedAndKeepsInput() throws Exception {
        // Saving is made to fail, and the typed text must survive, both on the first tab and on
        // CODABAR.
        Ui.blockStorage();
        input().setText("Hello");
        Ui.tapAndExpectFailure(screen, R.id.bcg_ivGenerateCode);
        assertEquals("Hello", input().getText().toString());
        Ui.tapTab(screen, R.id.viewpagertab, "CODABAR");
        input().setText("1234");
        Ui.tapAndExpectFailure(screen, R.id.bcg_ivGenerateCode);
        assertEquals("1234", input().getText().toString());
    }

    @Test
    public void codabarPutsChosenStartAndStopAroundText() throws Exception {
        Ui.tapTab(screen, R.id.viewpagertab, "CODABAR");
        ((Spinner) Ui.page(screen).findViewById(R.id.bcg_spStartChar)).setSelection(1);
        ((Spinner) Ui.page(screen).findViewById(R.id.bcg_spEndChar)).setSelection(3);
        // The spaces around the text are trimmed, and spinner positions 1 and 3 give B and D as
        // start and stop characters.
        input().setText(" 1234 ");
        generated("CODABAR", "B1234D");
    }
}
