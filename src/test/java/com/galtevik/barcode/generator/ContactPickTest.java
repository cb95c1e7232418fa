/*
 * Checks the Contact tab's pick-from-contacts flow under Robolectric, both when the contacts
 * permission is refused and when it is granted. The refusal test reports the permission result by
 * hand and then drives the dialogs that follow. The granted test fills an in-memory SQLite
 * database, serves it through TableProvider under the contacts authority, and sends a picked
 * contact URI back as the activity result. Both tests reach the tab through openContactTab and
 * read the form through field. Both helpers look only at the pager page that is shown.
 */
package com.galtevik.barcode.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.galtevik.barcode.generator.activity.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {
    /**
     * The single permission the refusal test reports as denied, twice over.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    /**
     * Starts QrCodeActivity without an intent and switches to the tab titled Contact, so later
     * lookups search that tab's page.
     */
    private QrCodeActivity openContactTab() {
        QrCodeActivity screen = Ui.start(QrCodeActivity.class, null);
        Ui.tapTab(screen, R.id.viewpagertab, "Contact");
        return screen;
    }

    private static String field(Activity screen, int id) {
        return ((TextView) Ui.page(screen).findViewById(id)).getText().toString();
    }

    /**
     * Any label other than OK presses the negative button. Idling after the click lets posted
     * work, such as a toast, run before the test checks it.
     */
    private static void answer(String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton("OK".equals(button) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle();
    }

    /**
     * Binds every value as an argument, so three values give VALUES (?, ?, ?). At least one value
     * is required, because zero values make repeat receive -1 and throw.
     */
    private static void insert(SQLiteDatabase tables, String table, Object... values) {
        tables.execSQL("INSERT INTO " + table + " VALUES (" + "?, ".repeat(values.length - 1) + "?)", values);
    }

    @Test
    public void refusedContactsPermissionShowsItsDialogs() {
        QrCodeActivity screen = openContactTab();
        Ui.page(screen).findViewById(R.id.fcqr_cvPickFromContact).performClick();
        // The tap must request the permission with code 224, and the replies below reuse that
        // code.
        assertEquals(224, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Clears the start recorded by the tap, so the settings check at the end reads only the
        // intent the OK button starts.
        shadowOf(screen).getNextStartedActivity();

        // With a rationale allowed, a denial is expected to show a dialog whose cancel ends in the
        // toast below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        screen.onRequestPermissionsResult(224, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        answer("Cancel");
        assertEquals("Please grant Contact permission.", ShadowToast.getTextOfLatestToast());

        // With no rationale, the same denial is expected to show a dialog whose OK opens this
        // app's details page in system settings, addressed by a package: URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        screen.onRequestPermissionsResult(224, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        answer("OK");
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedPickFillsTheFormFromTheContact() {
        // The database lives only in memory. TableProvider picks tables by the URI's last segment,
        // so these table and column names must match what the app's queries ask for.
        SQLiteDatabase tables = SQLiteDatabase.create(null);
        tables.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT)");
        tables.execSQL("CREATE TABLE data (contact_id TEXT, mimetype TEXT, data1 TEXT, data4 TEXT, data7 TEXT, data9 TEXT, data10 TEXT)");
        tables.execSQL("CREATE TABLE phones (contact_id TEXT, data1 TEXT)");
        tables.execSQL("CREATE TABLE emails (contact_id TEXT, data1 TEXT)");
        insert(tables, "contacts", 7, "Ann Lee");
        insert(tables, "contacts", 8, "Bob");
        insert(tables, "data", "7", "vnd.android.cursor.item/postal-address_v2", null, "1 Main St", "Springfield", "12345", null);
        insert(tables, "data", "7", "vnd.android.cursor.item/website", "old.example.com", null, null, null, null);
        insert(tables, "data", "7", "vnd.android.cursor.item/website", "ann.example.com", null, null, null, null);
        insert(tables, "data", "7", "vnd.android.cursor.item/note", "met at work", null, null, null, null);
        insert(tables, "data", "8", "vnd.android.cursor.item/note", "not Ann", null, null, null, null);
        // Contact 8's phone sits among contact 7's phones, so the fill has to filter by contact
        // and still keep row order.
        for (String[] phone : new String[][]{{"7", "111"}, {"7", "222"}, {"8", "999"}, {"7", "333"}, {"7", "444"}}) {
            insert(tables, "phones", (Object[]) phone);
        }
        insert(tables, "emails", "7", "ann@example.com");
        // The static field must be set before any query reaches the provider, which
        // setupContentProvider registers under the contacts authority.
        TableProvider.tables = tables;
        Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        QrCodeActivity screen = openContactTab();
        Ui.page(screen).findViewById(R.id.fcqr_cvPickFromContact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Delivers RESULT_OK with the URI of contact 7, which TableProvider answers from the
        // contacts row whose _id is 7.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        assertEquals("Ann Lee", field(screen, R.id.fcqr_edtName));
        // The street, city and code columns are expected to join with commas and end with a
        // period. The null first and last address columns add nothing.
        assertEquals("1 Main St,Springfield,12345.", field(screen, R.id.fcqr_edtAddress));
        // Phones 111, 222 and 333 fill the three slots in order. 999 belongs to contact 8, and 444
        // has no slot left.
        assertEquals("111", field(screen, R.id.fcqr_edtPhonePrimary));
        assertEquals("222", field(screen, R.id.fcqr_edtPhoneSecondary));
        assertEquals("333", field(screen, R.id.fcqr_edtPhoneTertiary));
        assertEquals("ann@example.com", field(screen, R.id.fcqr_edtEmailPrimary));
        // Contact 7 has only one email, so the second slot stays empty.
        assertTrue(field(screen, R.id.fcqr_edtemailSecondary).isEmpty());
        // Of the two website rows, the later one is expected. The note must come from contact 7
        // only, not from contact 8.
        assertEquals("ann.example.com", field(screen, R.id.fcqr_edtUrl));
        assertEquals("met at work", field(screen, R.id.fcqr_edtNote));
    }
}
