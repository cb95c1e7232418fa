/*
 * Encodes a phone number typed into one field as a QR code, saves the image and opens a display
 * screen for it. onClick checks that the trimmed text is not blank and that the host activity
 * grants permissions, then hands the number to PhoneTask. The task's worker step calls encode,
 * which fills qrBitmap and returns a CodeResult built from QrCodeEncoder with "PHONE_TYPE";
 * saveCodeImage then writes the bitmap and adds a history entry, and scanMediaFile announces the
 * file. The fields result and qrBitmap link these steps, so encode must finish before
 * saveCodeImage.
 */
package com.galtevik.barcode.generator.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.CodeResult;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.history.HistoryManager;
import com.galtevik.barcode.generator.App;
import com.galtevik.barcode.generator.QrCodeEncoder;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.activity.BarcodeHost;
import com.galtevik.barcode.generator.activity.CodeDisplayActivity;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.io.File;

public class PhoneQrFragment extends Fragment implements
		View.OnClickListener {


	Bitmap qrBitmap = null;

	EditText phoneText;

	private CodeResult result;
	private HistoryManager historyManager;

	private void initViews() {
        phoneText = (EditText)getView().findViewById(R.id.pqc_edtPhoneText);
	}


	/**
	 * Logs the encoded text at verbose level, then saves qrBitmap and records result with the
	 * returned path; both fields must come from the preceding encode call.
	 */
	private String saveCodeImage() {
		Log.v("Phone","Number;;_-->"+result.getText());
		String text= ShareHelper.saveBitmap(getActivity(), qrBitmap, false);
		historyManager.addHistoryItem(result, "2", text);
		return text;
	}

	/**
	 * Builds a file Uri from the saved image's path and broadcasts it so the media scanner indexes
	 * the file.
	 */
	private void scanMediaFile(Uri uri) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(uri.getPath());
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}


	/**
	 * True when the text is empty after trimming, so "   " counts as empty while " 555 " does not.
	 */
	private boolean isEmptyText(EditText editText){
		if (editText.getText().toString().trim().length() <= 0){
			return true;
		}else{
			return false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_phone_qr_code,container,false);
	}

	/**
	 * historyManager is created here for saveCodeImage, and the click listener is attached after
	 * initViews has found phoneText.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();

		historyManager = new HistoryManager(getActivity());
		historyManager.trimHistory();
		view.findViewById(R.id.pqc_ivGenerateCode).setOnClickListener(this);
        ShareHelper.hideKeyboard(getActivity(),getView());
	}

	/**
	 * contents is the trimmed number from onClick and no Bundle is passed. On WriterException the
	 * trace is printed and null is returned, which doInBackground treats as failure.
	 */
	public CodeResult encode(String contents) {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		int width = App.getInstance().getCodeWidth();
			
		CodeResult result = null;
		try {

			final QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(contents, null, "PHONE_TYPE", BarcodeFormat.QR_CODE.toString(), width);
			qrBitmap = qrCodeEncoder.encodeAsBitmap();
            result = new CodeResult(qrCodeEncoder.getContents(), BarcodeFormat.QR_CODE, qrCodeEncoder.getDisplayContents());
		} catch (WriterException e1) {
			e1.printStackTrace();
		}

		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Blank input only sets an error on the field; a refused permission check starts no task and
	 * leaves any error mark in place.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pqc_ivGenerateCode:
			ShareHelper.hideKeyboard(getActivity(), phoneText);
			if(!isEmptyText(phoneText)){
				if(((BarcodeHost) getActivity()).checkPermissions()){
					phoneText.setError(null);
					PhoneTask task = new PhoneTask();
					// The number is passed as the task parameter, so doInBackground reads it from
					// params[0] rather than from the view.
					task.execute(phoneText.getText().toString().trim());
				}
			}else{
				phoneText.setError("Please Enter Phone Number");
			}
			break;
		}
	}

	/**
	 * Runs encode, save and scan off the UI thread behind a spinner that cannot be cancelled;
	 * doInBackground returns the saved path or null.
	 */
	class PhoneTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception in the three steps is caught and clears result, so onPostExecute shows
			// the Snackbar.
			try {
                result = encode(params[0]);
                if (result != null) {
                    String text = saveCodeImage();
                    scanMediaFile(Uri.parse(text));
                    return text;
                }

            } catch (Exception e) {
            	e.printStackTrace();
            	result = null;
            }


			return null;
		}

		/**
		 * The branch depends on the shared result field; on success the display screen gets
		 * format, handler type, timestamp, display text, file path and the CodeResult, and the
		 * input is cleared after startActivity.
		 */
		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			progressDialog.dismiss();
			if(result!=null) {
				Intent intent = new Intent(getActivity(),CodeDisplayActivity.class);
				intent.putExtra("code_format", BarcodeFormat.QR_CODE.name());
				intent.putExtra(
						"type",
						ResultHandlerFactory.makeResultHandler(getActivity(), result).getType()
								.toString());
				intent.putExtra("time",	result.getTimestamp());
				intent.putExtra("code_display_text", result.getDisplayText());
				intent.putExtra("file_path", text);
				intent.putExtra("result", result);
				startActivity(intent);
                phoneText.setText(null);
			}else{
				Snackbar.make(getView(),"Something went Wrong,Please try again",Snackbar.LENGTH_SHORT).show();
			}
		}
	}





}
