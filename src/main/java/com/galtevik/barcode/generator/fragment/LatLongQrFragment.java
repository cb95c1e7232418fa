/*
 * Turns a latitude and a longitude typed into two text fields into a QR code image, saves it and
 * opens a screen that shows it. A click on the generate view checks both fields with regular
 * expressions and asks the host activity for permissions before starting LatLongTask. The task's
 * worker step calls encode, which passes the parsed numbers to QrCodeEncoder in a Bundle and fills
 * qrBitmap; saveCodeImage then writes that bitmap and records it in history, and scanMediaFile
 * announces the file. The fields result and qrBitmap carry state between these steps, so encode
 * must run before saveCodeImage, and onPostExecute reads result to choose between
 * CodeDisplayActivity and an error Snackbar.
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
import android.widget.Toast;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LatLongQrFragment extends Fragment implements
		View.OnClickListener {

	private EditText longitudeText;
	private EditText latitudeText;

	private Bitmap qrBitmap;


	private CodeResult result;
	private HistoryManager historyManager;

	/**
	 * Finds the two input fields in the inflated layout; getView() is non-null only after
	 * onCreateView has returned, which is why this runs from onViewCreated.
	 */
	private void initViews() {
		longitudeText = (EditText) getView().findViewById(R.id.lqc_edtLongitudeText);
		latitudeText = (EditText) getView().findViewById(R.id.lqc_edtLatitudeText);
	}


	/**
	 * Writes qrBitmap through ShareHelper and stores result in history with the returned path, so
	 * both fields must hold the output of the same encode call; the path is returned for the media
	 * scan and the display screen.
	 */
	private String saveCodeImage() {
		String path = ShareHelper.saveBitmap(getActivity(), qrBitmap, false);
		historyManager.addHistoryItem(result, "2", path);
		return path;
	}

	/**
	 * Rebuilds a file Uri from the path part of the given Uri and broadcasts it with
	 * ACTION_MEDIA_SCANNER_SCAN_FILE so the media scanner indexes the saved image.
	 */
	private void scanMediaFile(Uri uri) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(uri.getPath());
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Accepts an optional minus sign, one or two integer digits and an optional fraction, or 90
	 * with only zeros after the point: "45.5", "-89.9", "12." and "90.000" pass, while "90.5",
	 * "91" and "-" fail.
	 */
	private boolean isValidLatitude(String phone) {

		if (phone.length() == 0)
			return false;

		// This is patterns for validating latitude digits with decmial digits

		Pattern VALIDLATITUDE_PATTERN = Pattern
				.compile("(-?[0-8]?[0-9](\\.\\d*)?)|-?90(\\.[0]*)?");

		// matches() must cover the whole string, so "12abc" fails even though its prefix "12" fits
		// the pattern.
		Matcher matcher = VALIDLATITUDE_PATTERN.matcher(phone);
		return matcher.matches();
	};

	/**
	 * The integer part is up to 179 (an optional 1, then 0-7 and a digit) or up to 99, and 180 is
	 * allowed only with zero decimals: "179.9", "-120" and ".5" pass, while "180.5" fails because
	 * the first alternative stops after at most "18", leaving "0.5", and the second wants only
	 * zeros after the point.
	 */
	private boolean isValidLongitude(String phone) {

		// The integer part of the pattern is optional, so its lookahead asks for a digit: "-" or
		// "." alone is no number.
		if (phone.length() == 0)
			return false;
		// This is patterns for validating longitude digits with decmial digits

		Pattern VALIDLONGITUDE_PATTERN = Pattern
				.compile("(?=.*\\d)(-?([1]?[0-7][0-9]|[1-9]?[0-9])?(\\.\\d*)?)|-?180(\\.[0]*)?");

		Matcher matcher = VALIDLONGITUDE_PATTERN.matcher(phone);
		return matcher.matches();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lat_long_qr_code, null);
	}


	/**
	 * Runs after onCreateView, once getView() is available; the HistoryManager created here is
	 * what saveCodeImage writes to, and trimHistory runs on every view creation.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();

		view.findViewById(R.id.lqc_ivGenerateCode).setOnClickListener(this);

		historyManager = new HistoryManager(getActivity());
		historyManager.trimHistory();

		ShareHelper.hideKeyboard(getActivity(), getView());
	}

	/**
	 * Builds the code from the text fields rather than from its argument; LatLongTask passes null,
	 * so the coordinates reach QrCodeEncoder only through the "LONG" and "LAT" Bundle entries. It
	 * also sets qrBitmap, which saveCodeImage relies on, and returns null after a WriterException.
	 * The local result shadows the field; the caller stores the returned value.
	 */
	public CodeResult encode(String contents) {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		int width = App.getInstance().getCodeWidth();

		CodeResult result = null;
		try {

			Bundle bundle = new Bundle();
			// A blank field leaves its key out of the Bundle, though onClick rejects blank input
			// first. Float.parseFloat turns "12.5" into 12.5f; a NumberFormatException is not
			// caught here but by the catch in doInBackground.
			if (longitudeText.getText().toString().trim().length() > 0)
				bundle.putFloat("LONG", Float.parseFloat(longitudeText
						.getText().toString().trim()));
			if (latitudeText.getText().toString().trim().length() > 0)
				bundle.putFloat("LAT", Float.parseFloat(latitudeText.getText()
						.toString().trim()));

			final QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(contents, bundle,
					"LOCATION_TYPE", BarcodeFormat.QR_CODE.toString(), width);

			qrBitmap = qrCodeEncoder.encodeAsBitmap();
			result = new CodeResult(qrCodeEncoder.getContents(),
					BarcodeFormat.QR_CODE, qrCodeEncoder.getDisplayContents());

		} catch (WriterException e1) {
			e1.printStackTrace();
		}

		return result;
	}

	/**
	 * Both fields are checked before acting so both error marks can appear at once. If
	 * checkPermissions returns false, nothing else happens and earlier error marks stay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lqc_ivGenerateCode:
			ShareHelper.hideKeyboard(
					getActivity(),
					getView().findViewById(
							R.id.lqc_ivGenerateCode));
			boolean validLatitude = isValidLatitude(latitudeText.getText()
					.toString().trim());
			boolean validLongitude = isValidLongitude(longitudeText.getText()
					.toString().trim());

			if (validLatitude && validLongitude) {
				if (((BarcodeHost) getActivity()).checkPermissions()) {
					latitudeText.setError(null);
					longitudeText.setError(null);
					new LatLongTask().execute();
				}
			} else {
				if (!validLatitude)
					latitudeText.setError("please enter valid latitude");
				if (!validLongitude)
					longitudeText.setError("please enter valid longtitude");
				Toast.makeText(getActivity(), "Please fill valid detail",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Encoding and saving run on a worker thread between onPreExecute and onPostExecute, which run
	 * on the UI thread; the String result is the saved path, or null on failure.
	 */
	class LatLongTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Any exception from encoding, saving or the scan broadcast is caught here and clears
			// result, which sends onPostExecute to the error branch.
			try {
                result = encode(null);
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
		 * The branch is chosen by the shared result field rather than by text. On success the
		 * fields are cleared first; the "type" extra comes from the handler ResultHandlerFactory
		 * builds for result.
		 */
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			progressDialog.dismiss();
			if(result!=null) {
				longitudeText.setText(null);
				latitudeText.setText(null);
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
			}else{
				Snackbar.make(getView(),"Something went Wrong,Please try again",Snackbar.LENGTH_SHORT).show();
			}
		}
	}
}
