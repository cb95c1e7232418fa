/*
 * Detail screen for one decoded or generated code. It reads the format, time, display text, an
 * optional image path and the CodeResult from the launching intent, shows them, and offers sharing
 * by email of the text, the image or both. setupViews runs readIntentExtras, bindViews,
 * populateViews and setupClickListeners in that order, because each step uses fields set by the
 * ones before. When no image path arrives, populateViews renders the barcode into a bitmap, saves
 * it, records the path in history and stores it in filePath. The share actions and the
 * enlarged-image dialog then use that new file.
 */
package com.galtevik.barcode.generator.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.client.android.history.HistoryManager;
import com.google.zxing.client.android.result.ResultButtonListener;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.CodeResult;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.io.File;

public class CodeDisplayActivity extends BarcodeHost {
    private static final String TAG = CodeDisplayActivity.class.getSimpleName();

    /**
     * Format name from the intent. It must be a BarcodeFormat constant name, because encodeBarcode
     * passes it to valueOf.
     */
    private String codeFormat;

    private String type;

    private String displayText;

    private long time;

    private TextView formatView;

    private TextView typeView;

    private TextView timeView;

    private TextView displayTextView;

    private ImageView barcodeImage;

    private LinearLayout displayTextLayout;

    /**
     * Image path from the intent, or the one produced by encodeBarcode when none was given. Null
     * or empty means there is no image yet.
     */
    private String filePath;

    /**
     * Result from the intent. It supplies the format label, the result handler and the action
     * buttons, and its text is the history key when an image is saved.
     */
    private CodeResult result;

    /**
     * Enlarged-image dialog, built in populateViews only when an image file is available. Tapping
     * the barcode image shows it.
     */
    private Dialog shareDialog;

    /**
     * Returns the path where ShareHelper stored the bitmap.
     */
    private String saveBitmap(Bitmap bitmap) {
        return ShareHelper.saveBitmap(CodeDisplayActivity.this, bitmap,false);

    }

    /**
     * Renders data in the given format into a bitmap sized from the screen, saves it, and returns
     * the path, or null if any step fails. The width is the display width minus 75 pixels. QR
     * codes are square and other formats half as tall, so a 1080-pixel display gives 1005 x 1005
     * for QR and 1005 x 502 for the rest.
     */
    private String encodeBarcode(final String data, String barcodeFormat) {
        String filePath = null;

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth() - 75;
        Writer writer = new MultiFormatWriter();

        try {

            Bitmap bitmap;
            if (BarcodeFormat.valueOf(barcodeFormat) == BarcodeFormat.QR_CODE) {
                bitmap = Bitmap.createBitmap(width, width,
                        Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(width, width / 2,
                        Bitmap.Config.ARGB_8888);
            }
            // The matrix is requested at the bitmap's exact size, so every (i, j) read below is
            // inside its bounds.
            BitMatrix matrix = writer.encode(data,
                    BarcodeFormat.valueOf(barcodeFormat), bitmap.getWidth(),
                    bitmap.getHeight());

            // Copies the matrix pixel by pixel: set bits become black and clear bits become white.
            for (int i = 0; i < bitmap.getWidth(); i++) {
                for (int j = 0; j < bitmap.getHeight(); j++) {
                    bitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK
                            : Color.WHITE);
                }
            }
            filePath = saveBitmap(bitmap);
            // The saved path is stored in history under the result's text, not under the data that
            // was encoded.
            new HistoryManager(this).setImagePath(result.getText(), filePath);

        } catch (Exception e) {

            // Any failure lands here, such as an unknown format name passed to valueOf or content
            // the writer rejects. The method then returns null, so the caller shows no image.
            e.printStackTrace();
            filePath = null;
        }

        return filePath;

    }

    /**
     * Shows up to four action buttons from the result handler. Child x of result_button_view is
     * shown and wired when x is below the handler's button count, and hidden otherwise. A count of
     * 2 shows children 0 and 1 and hides 2 and 3. The container needs at least four TextView
     * children.
     */
    private void showResultButtons(CodeResult rawResult) {
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this,
                rawResult);
        int buttonCount = resultHandler.getButtonCount();
        ViewGroup buttonView = (ViewGroup) findViewById(R.id.result_button_view);
        buttonView.requestFocus();
        for (int x = 0; x < 4; x++) {
            TextView button = (TextView) buttonView.getChildAt(x);
            if (x < buttonCount) {
                button.setVisibility(View.VISIBLE);
                button.setText(resultHandler.getButtonText(x));
                button.setOnClickListener(new ResultButtonListener(resultHandler, x));
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the tappable image and the three share links. It runs after populateViews, whose
     * dialog and filePath the listeners read when tapped.
     */
    private void setupClickListeners() {
        barcodeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        ((TextView) findViewById(R.id.cd_txtBarcodeText))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares only the text: the path argument is null and the MIME type is
                        // plain text.
                        ShareHelper.shareByEmail(
                                CodeDisplayActivity.this,
                                "Share Via "
                                        + getString(R.string.app_name)
                                        + " Application ", displayText,
                                null, "text/plain");
                    }
                });

        ((TextView) findViewById(R.id.cd_txtBarcodeImage))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        {

                            // The image is shared only when a non-empty path was passed in and
                            // checkPermissions returns true. Otherwise the tap does nothing.
                            // A path generated on this screen counts as passed in.
                            if (filePath != null && filePath.length() > 0) {
                                if (checkPermissions()) {
                                    ShareHelper
                                            .shareByEmail(
                                                    CodeDisplayActivity.this,
                                                    "Share Via "
                                                            + getString(R.string.app_name)
                                                            + " Application ",
                                                    null, filePath,
                                                    "image/*");
                                }
                            }
                        }

                    }
                });

        ((TextView) findViewById(R.id.cd_txtBarcodeBoth))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares text and image together. The permission check runs at tap time,
                        // and displayText and filePath are passed as they stand.
                        if (checkPermissions()) {
                            ShareHelper
                                    .shareByEmail(
                                            CodeDisplayActivity.this,
                                            "Share Via "
                                                    + getString(R.string.app_name)
                                                    + " Application ",
                                            displayText, filePath,
                                            "image/*");
                        }
                    }
                });
        ((TextView) findViewById(R.id.cd_txtBarcodeBoth)).setSelected(true);
        // Builds the action buttons for the same result shown in the fields.
        showResultButtons(result);
    }

    /**
     * Fills the labels and lays out one row per field of the handler's display contents. It then
     * shows the barcode image, generating it first when no path came in.
     */
    private void populateViews() {
        ResultHandler resultHandler = ResultHandlerFactory
                .makeResultHandler(this, result);

        formatView.setText(result.getBarcodeFormat().toString());
        typeView.setText(resultHandler.getType().toString());
        timeView.setText(ShareHelper.formatDate(time));
        timeView.setSelected(true);

        Log.v(TAG, "Display Text::--->" + resultHandler.getDisplayContents());
        // Display contents are split into fields on ";", and each field on its first ":" only. So
        // "Name:Ann;Tel:12:34" gives the rows Name = Ann and Tel = 12:34, while a field with no
        // colon, such as "hello", gets the label "Text".
        String[] displayText = resultHandler.getDisplayContents().toString().split(";");

        Log.v(TAG, "Text length::--->" + displayText.length);

        if (displayTextLayout != null) {
            // Cleared first so repeated calls do not stack duplicate rows.
            displayTextLayout.removeAllViews();
        }

        if (displayText.length != 0) {
            for (int i = 0; i < displayText.length; i++) {
                Log.v(TAG, displayText[i]);
                String[] fields = displayText[i].split(":", 2);
                if (fields.length != 0) {
                    View displayTextView = LayoutInflater.from(this).inflate(
                            R.layout.code_display_view, null);
                    // Both parts are unescaped through ShareHelper before display, with the first
                    // part used as the label.
                    if (fields.length == 2) {
                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldName))
                                .setText(ShareHelper.unescapeSpecialChars(fields[0]));
                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldName))
                                .setSelected(true);

                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldValue))
                                .setText(ShareHelper.unescapeSpecialChars(fields[1]));

                        displayTextLayout.addView(displayTextView);
                    }
                    if (fields.length == 1) {
                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldName))
                                .setText("Text");
                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldName))
                                .setSelected(true);
                        ((TextView) displayTextView
                                .findViewById(R.id.cdv_tvFieldValue))
                                .setText(ShareHelper.unescapeSpecialChars(fields[0]));
                        displayTextLayout.addView(displayTextView);
                    }

                }
            }
        }
        Log.v(TAG, "FilePath :-" + filePath);
        // A given path is used only if its file still exists. If it doesn't, the image and dialog
        // stay unset and no new image is generated.
        if (filePath != null && filePath.length() > 0) {
            File imageFile = new File(filePath);
            if (imageFile.exists()) {
                Picasso.with(this)
                        .load(imageFile).into(barcodeImage);

                shareDialog = ShareHelper.createImageDialog(this,
                        imageFile, null);

            }

        } else {
            // The newly generated path goes into the filePath field, so the share buttons use it.
            filePath = encodeBarcode(this.displayText, codeFormat);
            // A null return means encoding or saving failed, so the screen gets no image and no
            // dialog.
            if (filePath != null) {
                File imageFile = new File(filePath);
                Picasso.with(this).load(imageFile)
                        .into(barcodeImage);

                shareDialog = ShareHelper.createImageDialog(
                        this, imageFile, null);
            }

        }

    }

    private void bindViews() {
        formatView = (TextView) findViewById(R.id.cd_txtCodeFormatValue);
        typeView = (TextView) findViewById(R.id.cd_txtCodeTypeValue);
        timeView = (TextView) findViewById(R.id.cd_txtCodeTimeValue);
        displayTextView = (TextView) findViewById(R.id.cd_txtDisplayText);
        barcodeImage = (ImageView) findViewById(R.id.cd_ivBarcode);
        displayTextLayout = (LinearLayout) findViewById(R.id.cd_llDisplayText);
    }

    /**
     * Expects the intent to carry extras, because getExtras returns null for an intent without
     * any.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        codeFormat = extras.getString("code_format");
        type = extras.getString("type");
        displayText = extras.getString("code_display_text");
        time = extras.getLong("time");
        filePath = extras.getString("file_path");
        // Whatever object was stored under "result" is read back and cast to CodeResult.
        result = (CodeResult) extras
                .get("result");
    }

    @Override
    public void setupViews() {

        // The order matters. bindViews needs the layout set in onCreate, populateViews needs the
        // extras and the bound views, and the listeners need filePath and the dialog from
        // populateViews.
        readIntentExtras();
        bindViews();
        populateViews();
        setupClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_display);
        if (!checkPermissions()) {

        }

    }
}
