/*
 * Runs the QR code generator screen: a ViewPager of seven generator fragments behind a
 * SmartTabLayout, a floating action that switches to the barcode generator, and a first-run hint
 * overlay whose state lives in default shared preferences under "ShouldDisplayHint". It also
 * drives the READ_CONTACTS permission flow. checkContactPermission starts a request with code 224,
 * and onRequestPermissionsResult handles a denial with a dialog that either asks again or opens
 * the app's settings page with code 225. onActivityResult checks again on return from settings,
 * which can start the cycle over.
 */
package com.galtevik.barcode.generator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.SmartTabLayout;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItem;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItemAdapter;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItems;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.fragment.ContactQrFragment;
import com.galtevik.barcode.generator.fragment.EmailQrFragment;
import com.galtevik.barcode.generator.fragment.LatLongQrFragment;
import com.galtevik.barcode.generator.fragment.PhoneQrFragment;
import com.galtevik.barcode.generator.fragment.SmsQrFragment;
import com.galtevik.barcode.generator.fragment.WebLinkQrFragment;

public class QrCodeActivity extends BarcodeHost {

    private SharedPreferences preferences;
    private Button hintButton;
    private TextView hintText;
    private ImageView hintArrow;
    FragmentPagerItemAdapter pagerAdapter;
    FloatingActionsMenu actionsMenu;

    /**
     * Builds a modal dialog that neither the back button nor an outside tap can dismiss, so the
     * user has to pick OK or Cancel; a null listener leaves that button simply closing the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positListener, DialogInterface.OnClickListener negListener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", positListener)
                .setNegativeButton("Cancel", negListener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Has to run after setContentView, since it looks up the three hint views; the OK button turns
     * the stored flag off and re-applies visibility, so the hint stays hidden on later launches.
     */
    private void setupHint() {
        hintText = (TextView) findViewById(R.id.ag_tvHintText);
        hintArrow = (ImageView) findViewById(R.id.ag_ivHintArrow);
        hintButton = (Button) findViewById(R.id.ag_btnHintOK);
        updateHintVisibility();
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean("ShouldDisplayHint", false).commit();
                updateHintVisibility();
            }
        });
    }

    /**
     * The flag defaults to true when unset, so text, arrow and button all show on first launch;
     * the three views always share one visibility.
     */
    private void updateHintVisibility() {
        if (preferences.getBoolean("ShouldDisplayHint", true)) {
            hintText.setVisibility(View.VISIBLE);
            hintArrow.setVisibility(View.VISIBLE);
            hintButton.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
            hintArrow.setVisibility(View.GONE);
            hintButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_new);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Generate QRCode");
        setupHint();
        final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        FragmentPagerItems config = new FragmentPagerItems(this);
        config.add(FragmentPagerItem.of("WebLink", WebLinkQrFragment.class));
        config.add(FragmentPagerItem.of("Text", WebLinkQrFragment.class));
        config.add(FragmentPagerItem.of("Email", EmailQrFragment.class));
        config.add(FragmentPagerItem.of("Phone", PhoneQrFragment.class));
        config.add(FragmentPagerItem.of("Sms", SmsQrFragment.class));
        config.add(FragmentPagerItem.of("Contact", ContactQrFragment.class));
        config.add(FragmentPagerItem.of("Location", LatLongQrFragment.class));
        // The order of the config entries is the page order; the adapter is set on the pager
        // before setViewPager so the tab strip can take its titles from it.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), config);
        pager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(pager);
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        ((FloatingActionButton) findViewById(R.id.action_a)).setTitle("Switch to Barcode");
        ((FloatingActionButton) findViewById(R.id.action_a)).setIcon(R.drawable.barcode_32);
        ((FloatingActionButton) findViewById(R.id.action_a)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the menu before leaving, then finish() removes this screen, so
                // pressing back from the barcode generator does not return here.
                actionsMenu.collapse();
                startActivity(new Intent(QrCodeActivity.this, BarcodeActivity.class));
                finish();
            }
        });
    }

    /**
     * Overrides BarcodeHost's callback with no action; this screen does nothing extra when that
     * callback fires.
     */
    @Override
    public void onPermissionGranted() {
    }

    /**
     * Returns true only when READ_CONTACTS is already granted; otherwise it starts a request with
     * code 224 and returns false at once, so the user's answer arrives later through
     * onRequestPermissionsResult rather than as this method's result.
     */
    public boolean checkContactPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 224);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 224 is handled here; every other code goes to the superclass. A grant, or an
        // empty result array, reaches the plain return with no further action.
        switch (requestCode) {
            case 224:
                // An interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // True after a plain denial: the dialog's OK asks again with the same code,
                    // and Cancel only shows a toast. When false, for example after the user chose
                    // not to be asked again, a new request would be refused without showing, so
                    // the second dialog sends the user to the app's settings page instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                        showConfirmDialog("You need to allow access to Contact. Please \"Allow\" the permission.", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(QrCodeActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS}, 224);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(QrCodeActivity.this, "Please grant Contact permission.", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    showConfirmDialog("You need to allow access to Contact. Please allow Contact permission. Settings -> Apps -> BarQRCode -> Permissions.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The "package" URI built from this app's package name makes the
                            // settings intent open this app's own details page; code 225 marks the
                            // return for onActivityResult.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 225);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(QrCodeActivity.this, "Please grant Contact permission", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the settings page, the permission may or may not have changed, so it is
        // checked again. If it is still missing, this starts a new request with code 224, whose
        // denial handling may show the settings dialog again. The superclass still receives every
        // result afterward.
        if (requestCode == 225) {
            checkContactPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
