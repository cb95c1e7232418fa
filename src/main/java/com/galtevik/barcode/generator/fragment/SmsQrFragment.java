/*
 * Encodes a phone number and an optional message body as a QR code of the "SMS_TYPE" kind, saves
 * the image and opens a display screen for it. onClick requires only a non-blank number and
 * granted permissions, then passes the number to SmsTask. On the worker thread encode reads the
 * body straight from its field into a Bundle, fills qrBitmap and returns a CodeResult;
 * saveCodeImage writes the bitmap and adds a history entry, and scanMediaFile announces the file.
 * The fields result and qrBitmap link these steps, and onPostExecute clears both inputs only on
 * success.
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

public class SmsQrFragment extends Fragment implements
		View.OnClickListener {

	EditText phoneText;
	EditText bodyText;
	Bitmap qrBitmap = null;
	private CodeResult result;
	private HistoryManager historyManager;

	/**
	 * Finds both input fields; needs getView(), so it is called from onViewCreated.
	 */
	private void initViews() {
        phoneText = (EditText)getView().findViewById(R.id.sqc_edtSmsPhoneNumberText);
        bodyText = (EditText)getView().findViewById(R.id.sqc_edtSmsBodyText);
	}
	

	
	/**
	 * Saves qrBitmap and records result under the returned path; both must come from the encode
	 * call just made in doInBackground.
	 */
	private String saveCodeImage() {
		String text= ShareHelper.saveBitmap(getActivity(), qrBitmap, false);
		historyManager.addHistoryItem(result, "2", text);
		return text;
	}

	/**
	 * Broadcasts a file Uri built from the saved image's path so the media scanner indexes it.
	 */
	private void scanMediaFile(Uri uri) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(uri.getPath());
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}


	/**
	 * True when trimmed text has zero length, so a field of spaces counts as empty.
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
				R.layout.fragment_sms_qr_code,container,false);
	}

	/**
	 * historyManager is created here because saveCodeImage writes to it; trimHistory runs each
	 * time the view is created.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		historyManager = new HistoryManager(getActivity());
		historyManager.trimHistory();
		view.findViewById(R.id.sqc_ivGenerateCode).setOnClickListener(this);
        ShareHelper.hideKeyboard(getActivity(),getView());
	}

	/**
	 * contents is the trimmed number passed in by onClick, while the body is read from bodyText
	 * here. A WriterException yields null, which doInBackground treats as failure.
	 */
	public CodeResult encode(String contents) {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		int width = App.getInstance().getCodeWidth();
			
		CodeResult result = null;
		try {

			// A blank body leaves the Bundle empty, so the encoder gets the number alone.
			Bundle bundle = new Bundle();
			// the message body is optional
			if(!isEmptyText(bodyText))
			bundle.putString("body=", bodyText.getText().toString().trim());
			final QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(contents, bundle, "SMS_TYPE", BarcodeFormat.QR_CODE.toString(), width);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sqc_ivGenerateCode:
			ShareHelper.hideKeyboard(getActivity(), phoneText);

			// Only the phone number is required; the body is not checked here, and a refused
			// permission check starts no task.
			if(!isEmptyText(phoneText)){
				if(((BarcodeHost) getActivity()).checkPermissions()){
					phoneText.setError(null);
					SmsTask task = new SmsTask();
					task.execute(phoneText.getText().toString().trim());
				}
			}else{
				phoneText.setError("Please Enter Phone Number");
			}
			break;
		}
	}

	/**
	 * Runs encode, save and scan on a worker thread behind a spinner that cannot be cancelled;
	 * doInBackground returns the saved path or null.
	 */
	class SmsTask extends AsyncTask<String, Void, String> {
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
			// Any exception is caught and clears result, so onPostExecute shows the Snackbar.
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
		 * The shared result field decides the branch; on success both inputs are cleared after the
		 * display screen is started.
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
                bodyText.setText(null);
			}else{
				Snackbar.make(getView(),"Something went Wrong,Please try again",Snackbar.LENGTH_SHORT).show();
			}
		}
	}





}
