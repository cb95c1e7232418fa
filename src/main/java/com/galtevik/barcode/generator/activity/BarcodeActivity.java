/*
 * Generator screen with one tab per linear or stacked barcode format, plus a floating action that
 * switches to QR code generation. A one-time hint overlay stays visible until the user taps its OK
 * button. That tap records the choice in the default shared preferences, so the hint stays hidden
 * on later launches. The CODE_128, CODE_39, EAN_8, PDF_417 and ITF tabs all use
 * BarcodeGeneratorFragment, which learns its format from an int "barcode_format" argument holding
 * the format's ordinal. CODABAR has its own fragment and gets no argument.
 */
package com.galtevik.barcode.generator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.SmartTabLayout;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItem;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItemAdapter;
import com.barcodereader.qrscan.smarttablayoutpageviewlibrary.utils.v4.FragmentPagerItems;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.zxing.BarcodeFormat;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.fragment.BarcodeGeneratorFragment;
import com.galtevik.barcode.generator.fragment.CodabarGeneratorFragment;

public class BarcodeActivity extends BarcodeHost {

    /**
     * Default shared preferences, holding the "ShouldDisplayHint" flag that decides whether the
     * hint overlay is shown.
     */
    private SharedPreferences preferences;

    private TextView hintText;

    private ImageView hintArrow;

    private Button hintButton;

    /**
     * Binds the three hint views, sets their visibility from the stored flag, and wires OK to
     * clear the flag.
     */
    private void initHint() {
        hintText = (TextView) findViewById(R.id.ag_tvHintText);
        hintArrow = (ImageView) findViewById(R.id.ag_ivHintArrow);
        hintButton = (Button) findViewById(R.id.ag_btnHintOK);
        updateHintVisibility();
        hintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before updateHintVisibility
                // reads it again on the next line.
                preferences.edit()
                        .putBoolean("ShouldDisplayHint", false)
                        .commit();
                updateHintVisibility();
            }
        });
    }

    private void updateHintVisibility() {
        // Defaults to true, so a fresh install with no stored value shows the hint. All three
        // views are toggled together.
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
    public void setupViews() {
        
    }

    private FloatingActionsMenu actionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_new);
        // Assigned before initHint because updateHintVisibility reads it straight away.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Generate Barcode");
        initHint();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The order of the adds sets the order of the pages. Each tab title is the format's name.
        FragmentPagerItems adapter = new FragmentPagerItems(this);
        Bundle args = new Bundle();
        // valueOf on a format's own name returns that same format, so the stored value is simply
        // CODE_128's ordinal.
        args.putInt("barcode_format",BarcodeFormat.valueOf(BarcodeFormat.CODE_128.toString()).ordinal());
        adapter.add(FragmentPagerItem.of(BarcodeFormat.CODE_128.toString(), BarcodeGeneratorFragment.class,args));
        adapter.add(FragmentPagerItem.of(BarcodeFormat.CODABAR.toString(),CodabarGeneratorFragment.class));
        // A new Bundle for each tab, rather than changing the one already handed to the previous
        // item.
        args = new Bundle();
        args.putInt("barcode_format",BarcodeFormat.valueOf(BarcodeFormat.CODE_39.toString()).ordinal());
        adapter.add(FragmentPagerItem.of(BarcodeFormat.CODE_39.toString(),BarcodeGeneratorFragment.class,args));
        args = new Bundle();
        args.putInt("barcode_format",BarcodeFormat.valueOf(BarcodeFormat.EAN_8.toString()).ordinal());
        adapter.add(FragmentPagerItem.of(BarcodeFormat.EAN_8.toString(),BarcodeGeneratorFragment.class,args));
        args = new Bundle();
        args.putInt("barcode_format",BarcodeFormat.valueOf(BarcodeFormat.PDF_417.toString()).ordinal());
        adapter.add(FragmentPagerItem.of(BarcodeFormat.PDF_417.toString(),BarcodeGeneratorFragment.class,args));
        args = new Bundle();
        args.putInt("barcode_format",BarcodeFormat.valueOf(BarcodeFormat.ITF.toString()).ordinal());
        adapter.add(FragmentPagerItem.of(BarcodeFormat.ITF.toString(),BarcodeGeneratorFragment.class,args));
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), adapter));
        viewPagerTab.setViewPager(viewPager);

        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        final FloatingActionButton actionA = (FloatingActionButton) findViewById(R.id.action_a);
        actionA.setIcon(R.drawable.qr_code_32);
        // Collapses the menu, opens QrCodeActivity and finishes this screen, so Back from the QR
        // screen does not return here.
        actionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsMenu.collapse();
                startActivity(new Intent(BarcodeActivity.this,QrCodeActivity.class));
                finish();
            }
        });
    }

}
