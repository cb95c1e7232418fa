/*
 * Shared helpers that start screens, pick tabs and pages, type text, and wait for work running off
 * the main thread. Everything runs on Robolectric's main looper, which moves only when idle,
 * idleFor or tick advance it. Background threads need real time, so the waits mix looper time with
 * real sleeps and give up after a fixed number of rounds.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens the way a person does: start, tap, type, wait. */
final class Ui {

    private Ui() {
    }

    /**
     * Granted through the application's shadow, so later permission checks by the app pass.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Puts a file where the app's picture folder belongs, so that no image can be saved. */
    static void blockStorage() throws IOException {
        // A plain file takes the app-named path inside Pictures, so no folder of that name can be
        // made there. createNewFile returns false rather than throwing if the file already exists.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile();
    }

    /** Taps the page's control and waits for the failure message; no screen may start. */
    static void tapAndExpectFailure(Activity activity, int id) throws InterruptedException {
        // Reset first, so an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        page(activity).findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went Wrong,Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume. Idling then runs whatever those steps posted to the
        // main thread.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tab titled title in the screen's tab row. */
    static void tapTab(Activity activity, int tabRowId, String title) {
        // Child 0 of the tab row is taken as the strip holding one TextView per tab. Titles must
        // match exactly, and the first match wins.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(tabRowId)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The shown page of the screen's pager. */
    static View page(Activity activity) {
        // Returns the first child that is VISIBLE, so other pages the pager keeps must be hidden
        // for this to find the shown one.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * The id must be on the shown page, or the lookup gives null and setText throws.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) page(activity).findViewById(id)).setText(text);
    }

    /** Taps the page's control, then waits for the background work to start the next screen. */
    static Intent tapAndWaitForScreen(Activity activity, int id) throws InterruptedException {
        page(activity).findViewById(id).performClick();
        // Up to 500 ticks, about 5 s of real sleep and 10 s of looper time, before failing with
        // the last toast in the message.
        for (int i = 0; i < 500; i++) {
            tick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started; last message: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the clock and the background threads run on a little. */
    static void tick() throws InterruptedException {
        // idleFor moves only the main looper's clock. The sleep gives background threads real time
        // to finish and post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }

    /** Runs on until the condition holds, as when an image loads in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each tick and once more after the loop, so a result that
        // arrives on the last tick still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            tick();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }
}
