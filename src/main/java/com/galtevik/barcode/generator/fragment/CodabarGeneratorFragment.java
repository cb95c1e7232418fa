/*
 * Builds a Codabar barcode from typed text framed by start and stop characters chosen in two
 * spinners, then saves, records and displays it. A tap on the generate button rejects blank input
 * and requires the host's permission check to pass. It then joins the spinner start, the trimmed
 * text and the spinner stop into one string. CodabarGenerateTask encodes that string off the main
 * thread, saves the bitmap, adds a history entry, has the media scanner index the file and opens
 * CodeDisplayActivity.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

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

public class CodabarGeneratorFragment extends Fragment implements View.OnClickListener {
    private EditText barcodeInput;
    private Spinner startCharSpinner, endCharSpinner;
    /**
     * Written by encodeBarcode and read by saveBarcodeImage, so encoding must finish before
     * saving.
     */
    private Bitmap barcodeBitmap;
    private HistoryManager historyManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bar_code_codabar_generator, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        historyManager = new HistoryManager(getActivity());
        historyManager.trimHistory();
        view.findViewById(R.id.bcg_ivGenerateCode).setOnClickListener(this);
        ShareHelper.hideKeyboard(getActivity(), getView());
    }

    private void findViews() {
        barcodeInput = (EditText) getView().findViewById(R.id.bcg_edtBarcodeText);
        startCharSpinner = (Spinner) getView().findViewById(R.id.bcg_spStartChar);
        endCharSpinner = (Spinner) getView().findViewById(R.id.bcg_spEndChar);
    }

    /**
     * Requests an image the width of the display minus 75, and half that high: a 720-pixel-wide
     * screen gives 645 by 322. The bitmap uses the matrix's own size, which the writer may enlarge
     * to fit the code.
     */
    public CodeResult encodeBarcode(String contents) {
        int width, height;
        try {
            WindowManager manager = getActivity().getWindowManager();
            Display display = manager.getDefaultDisplay();

            width = display.getWidth()-75;
            height = width / 2;
            Writer writer = new MultiFormatWriter();

            CodeResult result = null;
            if (writer != null) {
                try {
                    BitMatrix m = writer.encode(contents, BarcodeFormat.CODABAR, width, height);
                    barcodeBitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < m.getWidth(); x++) {
                        for (int y = 0; y < m.getHeight(); y++) {
                            barcodeBitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    result = new CodeResult(contents, BarcodeFormat.CODABAR,
                            contents);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Other failures come out as IllegalArgumentException and are caught in
            // doInBackground, which then shows the error Snackbar.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    private String saveBarcodeImage(CodeResult result) {
        String imagePath = ShareHelper.saveBitmap(getActivity(), barcodeBitmap, true);
        // The history entry keeps the saved image's path alongside the encoded result.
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
     * Whitespace-only input counts as empty, since the text is trimmed before being framed.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bcg_ivGenerateCode:
                if (!isEmpty(barcodeInput)) {
                    if (((BarcodeHost)getActivity()).checkPermissions()) {
                        ShareHelper.hideKeyboard(getActivity(), getView());
                        barcodeInput.setError(null);
                        // The spinner items are joined through their string form: with A and B
                        // selected, input " 1234 " becomes "A1234B". No length check is made here;
                        // content the writer rejects ends in the error Snackbar.
                        String text = startCharSpinner.getSelectedItem() + barcodeInput.getText().toString().trim() + endCharSpinner.getSelectedItem();
                        new CodabarGenerateTask().execute(text);
                    }
                } else {
                    barcodeInput.setError("Please Enter text");
                }
                break;
        }
    }

    /**
     * A new task is created per tap because an AsyncTask instance runs only once. onPreExecute
     * shows a non-cancelable spinner that onPostExecute dismisses.
     */
    class CodabarGenerateTask extends AsyncTask<String, Void, String> {
        /**
         * Carries the encoded result from doInBackground to onPostExecute; it is null after any
         * failure, and that selects the error message.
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
                // The format extra is fixed to CODABAR, while the type extra comes from the result
                // handler chosen for the encoded text.
                in.putExtra("code_format", BarcodeFormat.CODABAR.toString());
                in.putExtra("type", ResultHandlerFactory.makeResultHandler(getActivity(),
                        result).getType().toString());

                in.putExtra("time", System.currentTimeMillis());
                in.putExtra("code_display_text", result.getText());
                in.putExtra("file_path", filePath);
                in.putExtra("result", result);
                startActivity(in);
                // The input is cleared only on success, so failed text stays for another try.
                barcodeInput.setText(null);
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
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

        }
    }
}
