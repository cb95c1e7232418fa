/*
 * Builds a contact QR code from ten text fields and opens the result in CodeDisplayActivity; the
 * user can type the fields or fill them from a picked address-book entry. Picking starts an
 * ACTION_PICK activity with request code 101. onActivityResult loads the name and the address
 * first, because loadContactAddress stores the contact ID in contactId, and the phone, email, URL
 * and note queries then use that ID as their selection argument. Generating runs GenerateTask:
 * buildQrCode packs the non-blank fields into a Bundle and sets qrBitmap, saveCodeImage writes
 * that bitmap and adds qrResult to history, and showResult passes the path and result to
 * CodeDisplayActivity and clears the form.
 */
package com.galtevik.barcode.generator.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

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
import com.galtevik.barcode.generator.activity.QrCodeActivity;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.io.File;

public class ContactQrFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = ContactQrFragment.class.getName();

	/**
	 * Set by buildQrCode and read by saveCodeImage; the two run in that order inside
	 * GenerateTask.generateCode.
	 */
	private Bitmap qrBitmap;
	/**
	 * Shared between the background step and showResult: a null value there means generation
	 * failed, so the snackbar shows instead of the display screen.
	 */
	private CodeResult qrResult;
	/**
	 * Written only by loadContactAddress and kept across picks; if a later pick's ID query returns
	 * no row, the previous ID stays.
	 */
	private String contactId;
	private EditText nameField, addressField, phonePrimaryField,
			phoneSecondaryField, phoneTertiaryField, emailPrimaryField,
			emailSecondaryField, emailTertiaryField, urlField, noteField;
	private CardView pickContactCard;
	private HistoryManager historyManager;

	/**
	 * Must run after onCreateView has returned, since every lookup goes through getView();
	 * onViewCreated is the caller.
	 */
	private void bindViews() {

		nameField = (EditText) getView()
				.findViewById(R.id.fcqr_edtName);
		addressField = (EditText) getView().findViewById(R.id.fcqr_edtAddress);
		phonePrimaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtPhonePrimary);
		phoneSecondaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtPhoneSecondary);
		phoneTertiaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtPhoneTertiary);
		emailPrimaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtEmailPrimary);
		emailSecondaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtemailSecondary);
		emailTertiaryField = (EditText) getView().findViewById(
				R.id.fcqr_edtEmailTertiary);
		urlField = (EditText) getView().findViewById(R.id.fcqr_edtUrl);
		noteField = (EditText) getView().findViewById(R.id.fcqr_edtNote);
		pickContactCard = (CardView) getView().findViewById(
				R.id.fcqr_cvPickFromContact);
	}

	/**
	 * Needs qrBitmap and qrResult from a successful buildQrCode. The returned file name is stored
	 * with the history entry and is also the path handed on to showResult.
	 */
	private String saveCodeImage() {

		String fileName = ShareHelper.saveBitmap(getActivity(), qrBitmap, false);
		historyManager.addHistoryItem(qrResult, "2", fileName);
		return fileName;

	}

	/**
	 * Whitespace counts as empty because each field is trimmed first, so a form of only spaces
	 * returns false and blocks generation. The flag is never reset once set, so one non-blank
	 * field of the ten is enough.
	 */
	private boolean hasAnyInput() {
		boolean isStringAvailable = false;
		if (nameField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (addressField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (phonePrimaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (phoneSecondaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (phoneTertiaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (emailPrimaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (emailSecondaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (emailTertiaryField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (urlField.getText().toString().trim().length() > 0)
			isStringAvailable = true;
		if (noteField.getText().toString().trim().length() > 0)
			isStringAvailable = true;

		return isStringAvailable;
	}

	/**
	 * Queries the picked contact URI with all columns and copies DISPLAY_NAME from the first row.
	 * A null name leaves the field as it was, so text from an earlier pick or from typing stays.
	 */
	private void loadContactName(Uri contactData) {
		String contactName = null;
		Cursor cursor = getActivity()
				.getContentResolver()
				.query(contactData, null, null, null, null);

		if (cursor.moveToFirst()) {

			int nameIdx = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			contactName = cursor.getString(nameIdx);
		}
		cursor.close();
		if (contactName != null)
			nameField.setText(contactName);
		Log.d(TAG, "Contact Name: " + contactName);
	}

	/**
	 * Resolves the picked URI to its _ID first, then reads the first structured-postal row for
	 * that ID from the Data table.
	 */
	private void loadContactAddress(Uri contactData) {
		Cursor c = getActivity()
				.getContentResolver()
				.query(contactData,
						new String[] { ContactsContract.Contacts._ID }, null,
						null, null);

		if (c.moveToFirst()) {

			contactId = c.getString(c
					.getColumnIndex(ContactsContract.Contacts._ID));

		}
		c.close();

		Log.d(TAG, "Contact ID: " + contactId);

		// Without an ID the address query is skipped and the field keeps its text.
		if (contactId != null && contactId.length() > 0) {

			Cursor cursorAddress = getActivity()
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] { StructuredPostal.STREET,
									StructuredPostal.CITY,
									StructuredPostal.COUNTRY,
									StructuredPostal.POSTCODE },
							ContactsContract.Data.CONTACT_ID + "=? AND "
									+ ContactsContract.Data.MIMETYPE + "=?",
							new String[] { String.valueOf(contactId),
									StructuredPostal.CONTENT_ITEM_TYPE },
							null);

			if (cursorAddress.getCount() > 0) {
				cursorAddress.moveToFirst();

				String number = cursorAddress.getString(cursorAddress
						.getColumnIndex(StructuredPostal.STREET));
				String postCode = cursorAddress.getString(cursorAddress
						.getColumnIndex(StructuredPostal.POSTCODE));
				String city = cursorAddress.getString(cursorAddress
						.getColumnIndex(StructuredPostal.CITY));
				String country = cursorAddress.getString(cursorAddress
						.getColumnIndex(StructuredPostal.COUNTRY));
				Log.d(TAG, "Address Phone Number: " + number + postCode + city);
				// Joins the non-empty parts in the order street, city, country, postcode. Each is
				// followed by a comma except the postcode, which ends with a period. Example:
				// street S, city C, no country, postcode P gives "S,C,P."; without a postcode the
				// result ends in a comma, as in "S,C,".
				StringBuilder builder = new StringBuilder();

				if (number != null && number.length() > 0)
					builder.append(number).append(",");
				if (city != null && city.length() > 0)
					builder.append(city).append(",");

				if (country != null && country.length() > 0)
					builder.append(country).append(",");
				if (postCode != null && postCode.length() > 0)
					builder.append(postCode).append(".");

				addressField.setText(builder.toString());
			}
			cursorAddress.close();

		}

	}

	/**
	 * Reads the Phone rows whose CONTACT_ID equals contactId; onActivityResult calls this only
	 * once contactId is non-null. The contactData argument plays no part in the query.
	 */
	private void loadContactPhones(Uri contactData) {
		String number = "";

		Cursor phones = getActivity()
				.getContentResolver()
				.query(Phone.CONTENT_URI,
						new String[] { Phone.NUMBER },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ? ", new String[] { contactId }, null);

		if (phones.getCount() > 0) {
			phones.moveToFirst();

			// only the first three numbers fill the phone fields
			do {
				// The position check runs before moveToNext. With five numbers the cursor visits
				// positions 0 to 3: positions 0, 1 and 2 fill the three fields, position 3 is read
				// but fills nothing, and the loop stops because 3 exceeds 2. The logged number is
				// the last row read, which can be the fourth.
				number = phones.getString((phones.getColumnIndex(Phone.NUMBER)));
				if (phones.getPosition() == 0)
					phonePrimaryField.setText(number);
				if (phones.getPosition() == 1)
					phoneSecondaryField.setText(number);
				if (phones.getPosition() == 2)
					phoneTertiaryField.setText(number);
			} while (phones.getPosition() <= 2 && phones.moveToNext());

			Log.d(TAG, "Contact Phone Number: " + number);
		}
		phones.close();
	}

	/**
	 * Same scheme as loadContactPhones over the Email table: rows for contactId at positions 0 to
	 * 2 fill the three email fields, and at most one more row is read before the loop stops.
	 */
	private void loadContactEmails(Uri contactData) {
		String emailValue = "";

		Cursor emails = getActivity()
				.getContentResolver()
				.query(Email.CONTENT_URI,
						new String[] { Email.ADDRESS },
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ " = ? ", new String[] { contactId }, null);

		if (emails.getCount() > 0) {
			emails.moveToFirst();
			// only the first three addresses fill the email fields
			do {
				emailValue = emails.getString((emails.getColumnIndex(Email.ADDRESS)));
				if (emails.getPosition() == 0)
					emailPrimaryField.setText(emailValue);
				if (emails.getPosition() == 1)
					emailSecondaryField.setText(emailValue);
				if (emails.getPosition() == 2)
					emailTertiaryField.setText(emailValue);
			} while (emails.getPosition() <= 2 && emails.moveToNext());
			Log.d(TAG, "Contact Email Number: " + emailValue);
		}
		emails.close();
	}

	/**
	 * Filters the Data table by contactId and the website MIME type. Every row overwrites the URL
	 * field in turn, so with several websites the last row's value is the one left shown; with
	 * none the field keeps its text.
	 */
	private void loadContactUrl(Uri contactData) {
		String urlValue = "";
		Cursor url = getActivity()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Website.URL },
						ContactsContract.Data.CONTACT_ID
								+ " = ?  and "
								+ ContactsContract.Data.MIMETYPE
								+ " = 'vnd.android.cursor.item/website'",
						new String[] { contactId }, null);
		if (url.getCount() > 0) {
			url.moveToFirst();
			do {
				urlValue = url.getString(url
						.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				urlField.setText(urlValue);
			} while (url.moveToNext());
			Log.d(TAG, "Contact Url Number: " + urlValue);
			urlField.setText(urlValue);
		}
		url.close();
	}

	/**
	 * Same loop as loadContactUrl but filtered on the note MIME type, so the last matching row's
	 * value ends up in the note field; with no row the field keeps its text.
	 */
	private void loadContactNote(Uri contactData) {
		String noteValue = "";
		Cursor note = getActivity()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Website.URL },
						ContactsContract.Data.CONTACT_ID
								+ " = ?  and "
								+ ContactsContract.Data.MIMETYPE
								+ " = 'vnd.android.cursor.item/note'",
						new String[] { contactId }, null);
		if (note.getCount() > 0) {
			note.moveToFirst();
			do {
				noteValue = note.getString(note
						.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				noteField.setText(noteValue);
			} while (note.moveToNext());
			Log.d(TAG, "Contact Note Number: " + noteValue);
			noteField.setText(noteValue);
		}
		note.close();
	}

	/**
	 * fileUri.getPath() reduces the parsed name to its path part, and Uri.fromFile rebuilds a
	 * file: URI from it. The broadcast asks the media scanner to index the saved image so gallery
	 * apps can list it.
	 */
	private void scanMediaFile(Uri fileUri) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(fileUri.getPath());
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Request code 101 is the value onActivityResult checks to tell a contact pick from other
	 * results.
	 */
	public void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);

		startActivityForResult(intent, 101);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the layout's root element are not
		// resolved against a container.
		return inflater.inflate(
				R.layout.fragment_contact_qr_code, null);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or another request code leaves the form untouched. With RESULT_OK, data
		// is expected to carry the picked contact URI.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {

				Uri contactData = data.getData();
				
				loadContactName(contactData);
				// Must come before the other loaders, since it sets contactId, which they read.
				loadContactAddress(contactData);
				if (contactId != null) {
					loadContactPhones(contactData);
					loadContactEmails(contactData);
					loadContactUrl(contactData);
					loadContactNote(contactData);
				}
				
			}
		}
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding happens here because getView() returns the inflated layout only after
		// onCreateView; the listener on pickContactCard below relies on the bound field.
		bindViews();
		pickContactCard.setOnClickListener(this);
		view.findViewById(R.id.fcqr_ivGenerateCode)
				.setOnClickListener(this);
		// A new HistoryManager is made each time the view is created, and trimHistory runs before
		// saveCodeImage adds any item.
		historyManager = new HistoryManager(
				getActivity());
		historyManager.trimHistory();
		ShareHelper.hideKeyboard(getActivity(), getView());
	}

	/**
	 * Runs on the GenerateTask background thread. Each field is trimmed and put into the bundle
	 * only when non-empty, so blank fields add no key. qrValue is null from this fragment, which
	 * leaves the contents to the bundle and the CONTACT_TYPE type. On WriterException the stack
	 * trace is printed and null is returned, and showResult turns that into the failure snackbar.
	 */
	public CodeResult buildQrCode(String qrValue) {
		android.view.Display display = getActivity()
				.getWindowManager().getDefaultDisplay();
		int imageSize = App.getInstance().getCodeWidth();
		try {
			Bundle bundle = new Bundle();
			String name = nameField.getText().toString().trim();
			if (name.length() > 0)
				bundle.putString(ContactsContract.Intents.Insert.NAME,
						name);

			String address = addressField.getText().toString().trim();
			if (address.length() > 0)
				bundle.putString(ContactsContract.Intents.Insert.POSTAL,
						address);

			String phonePrimary = phonePrimaryField.getText().toString()
					.trim();
			if (phonePrimary.length() > 0)
				bundle.putString(ContactsContract.Intents.Insert.PHONE,
						phonePrimary);

			String phoneSecondary = phoneSecondaryField.getText().toString()
					.trim();
			if (phoneSecondary.length() > 0)
				bundle.putString(
						ContactsContract.Intents.Insert.SECONDARY_PHONE,
						phoneSecondary);

			String phoneTertiary = phoneTertiaryField.getText().toString()
					.trim();
			if (phoneTertiary.length() > 0)
				bundle.putString(
						ContactsContract.Intents.Insert.TERTIARY_PHONE,
						phoneTertiary);

			String emailPrimary = emailPrimaryField.getText().toString().trim();
			if (emailPrimary.length() > 0)
				bundle.putString(ContactsContract.Intents.Insert.EMAIL,
						emailPrimary);

			String emailSecondary = emailSecondaryField.getText().toString()
					.trim();
			if (emailSecondary.length() > 0)
				bundle.putString(
						ContactsContract.Intents.Insert.SECONDARY_EMAIL,
						emailSecondary);

			String emailTertiary = emailTertiaryField.getText().toString()
					.trim();
			if (emailTertiary.length() > 0)
				bundle.putString(
						ContactsContract.Intents.Insert.TERTIARY_EMAIL,
						emailTertiary);

			String url = urlField.getText().toString().trim();
			if (url.length() > 0)
				bundle.putString("URL_KEY", url);

			String note = noteField.getText().toString().trim();
			if (note.length() > 0)
				bundle.putString("NOTE_KEY", note);
			QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(
					qrValue, bundle, "CONTACT_TYPE", BarcodeFormat.QR_CODE
							.toString(), imageSize);

			// Sets the shared bitmap before the CodeResult is built; saveCodeImage later writes
			// exactly this bitmap.
			qrBitmap = qrCodeEncoder.encodeAsBitmap();
			return new CodeResult(qrCodeEncoder.getContents(),
					BarcodeFormat.QR_CODE, qrCodeEncoder.getDisplayContents());

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fcqr_ivGenerateCode:
			ShareHelper.hideKeyboard(getActivity(),
					getView().findViewById(
							R.id.fcqr_ivGenerateCode));

			// Generation needs some input and a true checkPermissions. If permission is
			// refused, nothing happens here. The cast requires a BarcodeHost as host.
			if (hasAnyInput()) {
				if (((BarcodeHost) getActivity()).checkPermissions())
					new GenerateTask().execute();
			} else
				Toast.makeText(getActivity(), "Please fill one deatil",
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.fcqr_cvPickFromContact:
			// This branch casts the host to QrCodeActivity rather than BarcodeHost, and only a
			// true checkContactPermission opens the picker.
			if (((QrCodeActivity) getActivity())
					.checkContactPermission()) {
				pickContact();
			}
			break;

		}

	}

	/**
	 * onClick passes no parameters, and generateCode ignores param and calls buildQrCode(null).
	 * onPreExecute and showResult run on the UI thread, before and after the background
	 * generateCode.
	 */
	class GenerateTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... param) {
			return generateCode(param);
		}

		@Override
		protected void onPostExecute(String result) {

			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays up until showResult dismisses it.
			progressDialog = new ProgressDialog(getActivity());

			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progressDialog.show();
		}

		protected String generateCode(String... param) {
			try {
				// Any exception, including one from saving, is swallowed and turned into a null
				// path and a null qrResult, so showResult reports the failure.
				qrResult = buildQrCode(null);
				if (qrResult != null) {
					// Saving runs only after a non-null result, so no image or history item is
					// written when encoding fails.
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
			// qrResult, not result, decides the branch. Because generateCode nulls it on any
			// exception, a failed save also lands in the snackbar branch.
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
				
				// The extras carry both the parts of qrResult and the whole object, with the saved
				// path from the background step under file_path.
				intent.putExtra("time", qrResult.getTimestamp());
				intent.putExtra("code_display_text",
						qrResult.getDisplayText());
				intent.putExtra("file_path", result);
				intent.putExtra("result", qrResult);
				startActivity(intent);
				// Errors and text are cleared only after a successful launch, so on failure the
				// user's input stays for another try.
				nameField.setError(null);
				addressField.setError(null);
				phonePrimaryField.setError(null);
				phoneSecondaryField.setError(null);
				phoneTertiaryField.setError(null);
				emailPrimaryField.setError(null);
				emailSecondaryField.setError(null);
				emailTertiaryField.setError(null);
				urlField.setError(null);
				noteField.setError(null);
				nameField.setText(null);
				addressField.setText(null);
				phonePrimaryField.setText(null);
				phoneSecondaryField.setText(null);
				phoneTertiaryField.setText(null);
				emailPrimaryField.setText(null);
				emailSecondaryField.setText(null);
				emailTertiaryField.setText(null);
				urlField.setText(null);
				noteField.setText(null);
			}else{
				Snackbar.make(getView(),
						"Something went Wrong,Please try again",
						Snackbar.LENGTH_SHORT).show();
			}

		}
	}

}
