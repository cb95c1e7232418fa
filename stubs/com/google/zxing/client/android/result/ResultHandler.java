// Stand-in for the ZXing Android client's result handler: it types a code's text through zxing
// core's ResultParser, gives its fields for display and offers up to four actions, each starting
// the matching intent. Fields are "Label:Value" pairs joined by ';' (a plain text is one value
// alone); inside a value, '\' ':' and ';' are written as "\\", "\c" and "\s".
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;

import com.google.zxing.CodeResult;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.ArrayList;
import java.util.List;

public class ResultHandler {
    private final Activity activity;
    private final ParsedResult parsed;
    private final List<String> buttons = new ArrayList<>();
    private final List<Intent> actions = new ArrayList<>();

    /**
     * The real ResultHandler is abstract, with one subclass per content type; here one class
     * switches on the type.
     */
    ResultHandler(Activity activity, CodeResult code) {
        this.activity = activity;
        parsed = ResultParser.parseResult(new Result(code.getText(), null, null, code.getBarcodeFormat()));
        switch (parsed.getType()) {
            case URI:
                addAction("Open link", new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) parsed).getURI())));
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                addAction("Send email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + String.join(",", email.getTos())))
                        .putExtra(Intent.EXTRA_SUBJECT, email.getSubject()).putExtra(Intent.EXTRA_TEXT, email.getBody()));
                break;
            case TEL:
                addAction("Dial", new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) parsed).getTelURI())));
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                addAction("Send SMS", new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getNumbers()[0]))
                        .putExtra("sms_body", sms.getBody()));
                break;
            case GEO:
                addAction("Show map", new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) parsed).getGeoURI())));
                break;
            case ADDRESSBOOK:
                addAction("Add contact", contactIntent((AddressBookParsedResult) parsed));
                break;
            default:
                addAction("Web search", new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, code.getText()));
                addAction("Share", new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code.getText()));
                break;
        }
    }

    private void addAction(String button, Intent intent) {
        buttons.add(button);
        actions.add(intent);
    }

    private static Intent contactIntent(AddressBookParsedResult contact) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        putAll(intent, contact.getNames(), Insert.NAME);
        putAll(intent, contact.getAddresses(), Insert.POSTAL);
        putAll(intent, contact.getPhoneNumbers(), Insert.PHONE, Insert.SECONDARY_PHONE, Insert.TERTIARY_PHONE);
        putAll(intent, contact.getEmails(), Insert.EMAIL, Insert.SECONDARY_EMAIL, Insert.TERTIARY_EMAIL);
        putAll(intent, new String[]{contact.getNote()}, Insert.NOTES);
        return intent;
    }

    /** Puts each value under the key beside it, as far as there are keys. */
    private static void putAll(Intent intent, String[] values, String... keys) {
        for (int i = 0; values != null && i < Math.min(values.length, keys.length); i++) {
            intent.putExtra(keys[i], values[i]);
        }
    }

    /** The type of the code's content. */
    public ParsedResultType getType() {
        return parsed.getType();
    }

    /** The fields for display. */
    public CharSequence getDisplayContents() {
        // The real base handler shows the parser's display result with carriage returns removed;
        // this one builds labelled fields instead.
        StringBuilder fields = new StringBuilder();
        switch (parsed.getType()) {
            case URI:
                field(fields, "URL", ((URIParsedResult) parsed).getURI());
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                field(fields, "Email", email.getTos());
                field(fields, "Subject", email.getSubject());
                field(fields, "Body", email.getBody());
                break;
            case TEL:
                field(fields, "Phone", ((TelParsedResult) parsed).getNumber());
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                field(fields, "Phone", sms.getNumbers());
                field(fields, "Body", sms.getBody());
                break;
            case GEO:
                GeoParsedResult geo = (GeoParsedResult) parsed;
                field(fields, "Latitude", String.valueOf(geo.getLatitude()));
                field(fields, "Longitude", String.valueOf(geo.getLongitude()));
                break;
            case ADDRESSBOOK:
                AddressBookParsedResult contact = (AddressBookParsedResult) parsed;
                field(fields, "Name", contact.getNames());
                field(fields, "Address", contact.getAddresses());
                field(fields, "Phone", contact.getPhoneNumbers());
                field(fields, "Email", contact.getEmails());
                field(fields, "URL", contact.getURLs());
                field(fields, "Note", contact.getNote());
                break;
            case PRODUCT:
                field(fields, "Product", ((ProductParsedResult) parsed).getProductID());
                break;
            default:
                fields.append(escape(parsed.getDisplayResult()));
                break;
        }
        return fields;
    }

    private static void field(StringBuilder fields, String label, String... values) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null && !values[i].isEmpty()) {
                fields.append(fields.length() > 0 ? ";" : "").append(label).append(':').append(escape(values[i]));
            }
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace(":", "\\c").replace(";", "\\s");
    }

    /** The number of actions. */
    public int getButtonCount() {
        return buttons.size();
    }

    /**
     * This returns plain text; the real handler gives a string resource id.
     */
    public String getButtonText(int index) {
        return buttons.get(index);
    }

    /** Starts the action's intent. */
    public void handleButtonPress(int index) {
        // When no app can take the intent, ActivityNotFoundException is thrown here; the real
        // handler catches it and shows a message.
        activity.startActivity(actions.get(index));
    }
}
