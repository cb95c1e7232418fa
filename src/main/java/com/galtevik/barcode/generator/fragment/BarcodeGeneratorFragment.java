/*
 * Turns typed text into a barcode image in the format chosen by the caller, then saves it, records
 * it in history and opens a screen that displays it. The format arrives as an ordinal of
 * BarcodeFormat under "barcode_format". setupInputRules uses that ordinal to pick the length cap,
 * the character filters and the keyboard type. A tap on the generate button checks for blank
 * input, the host's permissions and the format's length rule, then runs BarcodeGenerateTask. That
 * task encodes on a background thread, writes the bitmap to storage, adds a history entry, has the
 * media scanner index the file and launches CodeDisplayActivity.
 */
package com.galtevik.barcode.generator.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.history.HistoryManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.CodeResult;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.activity.BarcodeHost;
import com.galtevik.barcode.generator.activity.CodeDisplayActivity;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.io.File;

public class BarcodeGeneratorFragment extends Fragment implements View.OnClickListener {
    private EditText inputField;
    /**
     * Written by encodeBarcode and read by saveBarcodeImage, so encoding must finish before
     * saving; the task calls them in that order on its background thread.
     */
    private Bitmap barcodeBitmap;
    /**
     * Holds an ordinal into BarcodeFormat.values(), not a format constant; every format check in
     * this class compares values()[formatIndex].
     */
    private int formatIndex = 0;
    private TextView counterView,allowedTextView;
    private HistoryManager historyManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bar_code_generator, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFormat();
        setupInputRules();
        historyManager = new HistoryManager(getActivity());
        historyManager.trimHistory();
        view.findViewById(R.id.bcg_ivGenerateCode).setOnClickListener(this);
        ShareHelper.hideKeyboard(getActivity(), getView());
    }

    // Rejects any input containing characters outside the CODE_39 set
    InputFilter allowedCharsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only insertions are checked; a deletion arrives with start equal to end and passes
            // unchanged because null is returned.
            if (end > start) {
                char[] acceptedChars = new char[] {
                        'A','B','C','D','E','F','G','H','I','J',
                        'K','L','M','N','O','P','Q','R','S','T',
                        'U','V','W','X','Y','Z','0','1','2','3',
                        '4','5','6','7','8','9','-','.',' ','*',
                        '$','/','+','%'
                };


                for (int index = start; index < end; index++) {
                    // This filter runs after AllCaps in the chain, so lowercase letters typed by
                    // the user are already uppercased when compared here.
                    if (!new String(acceptedChars).contains(String.valueOf(source.charAt(index)))) {
                        // An empty string drops the whole inserted chunk, not just the bad
                        // character: pasting "AB#1" inserts nothing.
                        return "";
                    }

                }
            }
            return null;
        }
    };

    private void setupInputRules() {
        inputField = (EditText) getView().findViewById(R.id.bcg_edtBarcodeText);
        counterView = (TextView) getView().findViewById(R.id.bcg_tvTextCounter);
        allowedTextView = (TextView) getView().findViewById(R.id.bcg_tvAllowedText);
        // Stays 0 for any format not listed below, and then no filters or input type are set here.
        int maxLength = 0;
        if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.CODE_128) {
            maxLength = 80;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.CODE_39) {
            maxLength = 80;
            counterView.setText("Left " + maxLength);
            allowedTextView.setText("Allowed Character set: [0-9], [A-Z], [ - . * $ / + % ]");
            // Filters run in array order on each edit: the length cap trims first, AllCaps
            // uppercases, and allowedCharsFilter then checks the uppercased text. This is the only
            // branch that leaves the allowed-character label visible.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),new InputFilter.AllCaps(),allowedCharsFilter});
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.EAN_8) {
            maxLength = 8;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            // DigitsKeyListener also acts as an InputFilter that strips non-digits, even from
            // pasted text, while the number input type brings up a numeric keyboard.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),DigitsKeyListener.getInstance("0123456789")});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.EAN_13) {
            maxLength = 13;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),DigitsKeyListener.getInstance("0123456789")});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.UPC_A) {
            // Up to 12 digits are allowed and validateLength accepts 11 or more, so both 11- and
            // 12-digit input reach the encoder.
            maxLength = 12;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), DigitsKeyListener.getInstance("0123456789")});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }  else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.PDF_417) {
            maxLength = 80;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.ITF) {
            // ITF gets only the 80 cap and digits here; the even-length rule is checked at
            // generate time by validateLength.
            maxLength = 80;
            counterView.setText("Left " + maxLength);
            allowedTextView.setVisibility(View.GONE);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),DigitsKeyListener.getInstance("0123456789")});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Nothing in this class hides the counter, so whether the watcher is attached depends on
        // the layout.
        if (counterView.getVisibility() == View.VISIBLE) {
            final int finalMaxLength = maxLength;
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts the whole current text, not the change: with EAN_13 and 5 digits
                    // typed it shows "Left 8".
                    counterView.setText("Left " + (finalMaxLength - s.toString().length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private void loadFormat() {
        // Requires arguments to be set; a missing key gives 0, the first BarcodeFormat constant.
        formatIndex = getArguments().getInt("barcode_format");
    }


    /**
     * Saves the bitmap left by the last encodeBarcode call, stores its path with the history
     * entry, and returns the path for the display screen.
     */
    private String saveBarcodeImage(CodeResult result) {
        String imagePath = ShareHelper.saveBitmap(getActivity(), barcodeBitmap, true);
        historyManager.addHistoryItem(result, "2", imagePath);
        return imagePath;
    }

    private void scanMediaFile(Uri filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath.getPath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns true when the text breaks its format's rule, and marks the field with an error;
     * formats not listed always pass. Only lower bounds are checked because the length filters
     * already cap the upper end.
     */
    private boolean validateLength(EditText etText) {

        if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.EAN_8) {
            if(etText.getText().toString().length()<8){
                etText.setError("Atleast 8 character required");
                return true;
            }
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.EAN_13) {
            if(etText.getText().toString().length()<13){
                etText.setError("Atleast 13 character required");
                return true;
            }
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.UPC_A) {
            if(etText.getText().toString().length()<11){
                etText.setError("Atleast 11 character required");
                return true;
            }
        } else if (BarcodeFormat.values()[formatIndex] == BarcodeFormat.ITF) {
            // Example: "12345" has odd length and is refused; empty text never gets here because
            // onClick rejects blank input first.
            if(etText.getText().toString().length()%2!=0){
                etText.setError("Even input only");
                return true;
            }
        }
        return false;
    }

    /**
     * Whitespace-only text counts as blank, which matches the trim applied before encoding.
     */
    private boolean isBlank(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bcg_ivGenerateCode:
                if (!isBlank(inputField)) {
                    // The cast requires the host activity to implement BarcodeHost; when
                    // checkPermissions returns false, the tap does nothing more.
                    if (((BarcodeHost) getActivity()).checkPermissions()) {

                        inputField.setError(null);
                        try {
                            // validateLength returns true on failure, so the task starts only on
                            // false.
                            if(!validateLength(inputField)) {
                                new BarcodeGenerateTask().execute(inputField.getText().toString().trim());
                            }
                        } catch (Exception ex) {
                            // Reports exceptions raised synchronously while validating or starting
                            // the task; failures inside the task are handled in doInBackground.
                            Snackbar.make(getView(), ex.getMessage(), Snackbar.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                } else {
                    inputField.setError("Please Enter text");
                }
                break;
        }
    }

    /**
     * A new instance is created per tap because an AsyncTask can be executed only once.
     */
    class BarcodeGenerateTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute; null there, whether from a
         * failed encode or an exception, selects the error Snackbar.
         */
        private CodeResult result;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String text = params[0];
            try {
                if (text.length() > 0) {
                    result = encodeBarcode(text);
                    if (result != null) {
                        String filePath = saveBarcodeImage(result);
                        scanMediaFile(Uri.parse(filePath));
                        return filePath;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            progressDialog.dismiss();
            if (result != null) {
                Intent in = new Intent(getActivity(), CodeDisplayActivity.class);
                in.putExtra("code_format", BarcodeFormat.values()[formatIndex].toString());
                // The type extra comes from the result handler chosen for the encoded text, not
                // from the barcode format.
                in.putExtra("type", ResultHandlerFactory.makeResultHandler(getActivity(),
                        result).getType().toString());
                in.putExtra("time", System.currentTimeMillis());
                in.putExtra("code_display_text", result.getText());
                in.putExtra("file_path", filePath);
                in.putExtra("result", result);
                startActivity(in);
                // The input is cleared only after success, so failed text stays for another try.
                inputField.setText(null);
            } else {
                Snackbar.make(getView(), "Something went Wrong,Please try again", Snackbar.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so back cannot dismiss the spinner while encoding and saving run;
            // onPostExecute dismisses it on both outcomes.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

        }
    }

    public CodeResult encodeBarcode(String contents) {
        int width, height;
        try {
            WindowManager manager = getActivity().getWindowManager();
            Display display = manager.getDefaultDisplay();

            // The size comes from the screen: a 1080-pixel-wide display requests 1005 by 502. The
            // writer may return a matrix of another size, so the bitmap takes the matrix's
            // dimensions.
            width = display.getWidth()-75;
            height = width / 2;
            Writer writer = new MultiFormatWriter();

            CodeResult result = null;
            if (writer != null) {
                try {
                    BitMatrix m = writer.encode(contents, BarcodeFormat.values()[formatIndex], width, height);
                    barcodeBitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < m.getWidth(); x++) {
                        for (int y = 0; y < m.getHeight(); y++) {
                            // Copies each module to one pixel, black for a set bit and white
                            // otherwise.
                            barcodeBitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    result = new CodeResult(contents, BarcodeFormat.values()[formatIndex],
                            contents);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any other exception is rethrown as IllegalArgumentException with the same message;
            // doInBackground catches it and reports failure.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }


}
