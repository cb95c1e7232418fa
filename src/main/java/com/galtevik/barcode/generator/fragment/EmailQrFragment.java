/*
 * Builds an email QR code from an address, an optional subject and an optional body, then saves
 * the image and opens it in CodeDisplayActivity. onClick validates the address and starts
 * GenerateTask with the trimmed address. That value reaches buildQrCode as the code value, and
 * buildQrCode sets qrBitmap for saveCodeImage. qrResult carries success or failure from the
 * background step to showResult.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CodeResult;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.history.HistoryManager;
import com.galtevik.barcode.generator.App;
import com.galtevik.barcode.generator.QrCodeEncoder;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.activity.BarcodeHost;
import com.galtevik.barcode.generator.activity.CodeDisplayActivity;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.io.File;

public class EmailQrFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = EmailQrFragment.class.getName();
	Bitmap qrBitmap = null;
	EditText emailAddressField;
	EditText subjectField;
	EditText bodyField;
	QrCodeEncoder encoder;
	/**
	 * Null after a failed generation, which makes showResult show the snackbar.
	 */
	private CodeResult qrResult;
	private HistoryManager historyManager;

	private void bindViews() {
		emailAddressField = (EditText) getView()
				.findViewById(R.id.eqc_edtEmailAddressText);
		subjectField = (EditText) getView().findViewById(
				R.id.eqc_edtEmailSubjectText);
		bodyField = (EditText) getView()
				.findViewById(R.id.eqc_edtEmailBodyText);
}
	/**
	 * Must follow a successful buildQrCode, which sets qrBitmap and qrResult; the returned file
	 * name becomes the path passed to showResult.
	 */
	private String saveCodeImage() {

		String fileName = ShareHelper.saveBitmap(getActivity(),
				qrBitmap, false);
		historyManager.addHistoryItem(qrResult, "2", fileName);
		return fileName;

	}

	/**
	 * Broadcasts a media-scanner request for the saved file so it can appear in gallery apps.
	 */
	private void scanMediaFile(Uri code) {
		Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(code.getPath());
		Uri uri = Uri.fromFile(file);
		scanMedia.setData(uri);
		getActivity().sendBroadcast(scanMedia);
	}
	/**
	 * Trims first, so a field of only spaces counts as empty.
	 */
	private boolean isFilled(EditText edt) {

		if (edt.getText().toString().trim().length() > 0)
			return true;
		else
			return false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching it, as the fragment manager adds the
		// view itself.
		return inflater.inflate(
				R.layout.fragment_email_qr_code,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews();
		historyManager = new HistoryManager(
				getActivity());
		historyManager.trimHistory();
		view.findViewById(R.id.eqc_ivGenerateCode)
				.setOnClickListener(this);
		ShareHelper.hideKeyboard(getActivity(), getView());
	}

	/**
	 * The address arrives as qrValue. Subject and body go into the bundle under the keys
	 * "subject=" and "body=" only when non-blank, so an empty subject adds no key. On
	 * WriterException it prints the trace and returns null, leaving qrBitmap from any earlier run
	 * unchanged.
	 */
	public CodeResult buildQrCode(String qrValue) {
		int imageSize = App.getInstance().getCodeWidth();
		try {
			Bundle bundle = new Bundle();

			if (isFilled(subjectField))
				bundle.putString("subject=", subjectField
						.getText().toString().trim());
			
			if (isFilled(bodyField))
				bundle.putString("body=", bodyField.getText()
						.toString().trim());
			
			encoder = new QrCodeEncoder(
					qrValue, bundle,
					"EMAIL_TYPE",
					BarcodeFormat.QR_CODE
					.toString(),
					imageSize);

			qrBitmap = encoder.encodeAsBitmap();
			return new CodeResult(
					encoder.getContents(),
					BarcodeFormat.QR_CODE,
					encoder.getDisplayContents());

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eqc_ivGenerateCode:

			boolean isFilled = isFilled(emailAddressField);

			boolean checkDomain = Patterns.EMAIL_ADDRESS.matcher(
					emailAddressField.getText().toString().trim())
					.matches();
			if (!isFilled || !checkDomain)
				emailAddressField
						.setError("Please Enter Valid EmailId");
			else {
				// If permission is refused, nothing happens and any earlier error text on the
				// field stays.
				if (((BarcodeHost) getActivity()).checkPermissions()) {
					emailAddressField.setError(null);
					new GenerateTask()
							.execute(emailAddressField
									.getText().toString()
									.trim());
				}
			}
			break;

		}

	}

	/**
	 * onPreExecute and showResult run on the UI thread; doInBackground receives the address as
	 * code[0].
	 */
	class GenerateTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... code) {
			return generateCode(code);
		}

		@Override
		protected void onPostExecute(String result) {

			showResult(result);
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

		/**
		 * Any exception, including one from saving, clears qrResult and returns a null path.
		 */
		protected String generateCode(String... code) {
			try {
				qrResult = buildQrCode(code[0]);
				if (qrResult != null) {
					String path = saveCodeImage();
					scanMediaFile(Uri.parse(path));
					return path;
				}
			} catch (Exception e) {
				e.printStackTrace();
				qrResult = null;
			}
			return null;
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (qrResult != null) {
				Intent intent = new Intent(getActivity(),
						CodeDisplayActivity.class);
				intent.putExtra(
						"code_format",
						"QR_CODE");
				intent.putExtra(
						"type",
						ResultHandlerFactory.makeResultHandler(getActivity(),
								qrResult).getType()
								.toString());
				intent.putExtra("time", qrResult.getTimestamp());
				intent.putExtra("code_display_text",
						qrResult.getDisplayText());
				intent.putExtra("file_path", result);
				intent.putExtra("result", qrResult);
				startActivity(intent);
				// The form is cleared only after a successful launch, so a failure keeps the
				// input.
				emailAddressField.setText(null);
				subjectField.setText(null);
				bodyField.setText(null);

			} else {
				Snackbar.make(getView(),
						"Something went Wrong,Please try again",
						Snackbar.LENGTH_SHORT).show();

			}

		}
	}
}
