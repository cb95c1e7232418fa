/*
 * Checks what the launcher opens and how the two generator screens link. It covers the QR screen's
 * title, tab order and one-time hint, then tab switching and the floating action_a button that
 * swaps between the QR and barcode screens. Screens open by launcher label through AppLauncher or
 * directly through Ui.start.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toolbar;

import com.galtevik.barcode.generator.activity.BarcodeActivity;
import com.galtevik.barcode.generator.activity.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensQrGeneratorWithItsTabsAndHint() {
        Activity screen = AppLauncher.launch("BarQRCode");
        assertTrue(screen instanceof QrCodeActivity);
        assertEquals("Generate QRCode", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        // Tab titles must appear in exactly this order.
        assertEquals(Arrays.asList("WebLink", "Text", "Email", "Phone", "Sms", "Contact", "Location"),
                AppLauncher.tabTitles(screen, R.id.viewpagertab));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ag_tvHintText).getVisibility());
        // OK hides both the hint text and its button. A second launch keeps the arrow hidden, so
        // the dismissal is remembered.
        screen.findViewById(R.id.ag_btnHintOK).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ag_tvHintText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ag_btnHintOK).getVisibility());
        Activity again = AppLauncher.launch("BarQRCode");
        assertEquals(View.GONE, again.findViewById(R.id.ag_ivHintArrow).getVisibility());
    }

    @Test
    public void tabTapShowsItsPageAndFloatingButtonSwitchesScreens() throws Exception {
        Activity qr = AppLauncher.launch("BarQRCode");
        Ui.tapTab(qr, R.id.viewpagertab, "Phone");
        assertTrue(Ui.page(qr).findViewById(R.id.pqc_edtPhoneText) != null);
        // action_a must start BarcodeActivity and finish the QR screen.
        qr.findViewById(R.id.action_a).performClick();
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(qr.isFinishing());
        // Robolectric only records a started intent, so the barcode screen is started by hand with
        // that intent.
        Activity barcode = Ui.start(BarcodeActivity.class, next);
        assertEquals("Generate Barcode", ((Toolbar) barcode.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("CODE_128", "CODABAR", "CODE_39", "EAN_8", "PDF_417", "ITF"), AppLauncher.tabTitles(barcode, R.id.viewpagertab));
        barcode.findViewById(R.id.action_a).performClick();
        assertEquals(QrCodeActivity.class.getName(), shadowOf(barcode).getNextStartedActivity().getComponent().getClassName());
    }
}
