/*
 * Turns one scanned text, given as the "keyNumber" argument, into an action dialog. Network
 * credentials are checked first and get their own connect or cancel dialog. Anything else goes to
 * a generic result dialog, where showResult fills the title, subtitle and content views for a URL
 * or a vCard. The fields actionType and parsedResult carry what was recognised from showResult to
 * the click handler. That handler then opens the page or prefills an insert-contact screen, logs
 * the action and dismisses the fragment.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.scanningrecharger.R;

import app.log.BarcodeParser;
import util.EventLogger;
import app.log.RechargeUtil;
import app.log.ToastHelper;
import util.WifiHelper;

import app.scanner.error.ScanException;

import app.ui.dialog2.ConfirmDialog;

import vcard.ContactParsedResult;
import vcard.ParserStrategy;
import vcard.ResultCallback;
import vcard.ResultParser;
import vcard.VcardV21Parser;
import vcard.VcardV30Parser;
import vcard.VcardV40Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

public class BarcodeRecognizedResultDialogFragment extends BaseDialogFragment {
    public int actionType = 1;  // 0: url, 1: add contact
    /**
     * Holds a String when actionType is 0, or a ContactParsedResult when it is 1; it stays null
     * until a URL is recognised or a vCard parses.
     */
    public Object parsedResult;
    /**
     * Raw scanned text read from the arguments; it is null if no arguments were given.
     */
    public String keyNumber;

    /**
     * Only set on the network path, where it is also the dialog the fragment returns.
     */
    public ConfirmDialog resultDialog;
    public TextView titleView;
    public TextView subtitleView;
    public TextView contentView;

    public static BarcodeRecognizedResultDialogFragment newInstance(Bundle arguments) {
        BarcodeRecognizedResultDialogFragment barcodeRecognizedResultDialogFragment = new BarcodeRecognizedResultDialogFragment();
        barcodeRecognizedResultDialogFragment.setArguments(arguments);
        return barcodeRecognizedResultDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle){
            keyNumber = bundle.getString("keyNumber");
        }

        View content = View.inflate(getContext(), R.layout.barcode_recognized_result, null);
        ConstraintLayout clAction = content.findViewById(R.id.cl_action);
        titleView = content.findViewById(R.id.tv_title);
        subtitleView = content.findViewById(R.id.tv_subtitle);
        contentView = content.findViewById(R.id.tv_content);

        // The network check runs before the URL and vCard checks, so a payload that parses as
        // network credentials never reaches showResult.
        WifiHelper.WifiConfig wifiConfig = BarcodeParser.parseWifi(keyNumber);
        if (wifiConfig != null) {
            showWlanDialog(wifiConfig);
            EventLogger.logScreen("WLAN");
            // This dialog was already shown by showWlanDialog and is also returned as the
            // fragment's dialog.
            return resultDialog;
        }

        ConfirmDialog dialog = new ConfirmDialog.Builder(getContext())
                .setView(content)
                .build();

        RechargeUtil.setPromptContainerPadding(dialog, 0);

        clAction.setOnClickListener(this::onActionClicked);
        // The views must be bound before this call, because showResult and the parser callback
        // write into them.
        showResult();
        return dialog;
    }

    public final void showResult() {
        // A URL wins over a vCard. If neither matches, the views keep their layout text,
        // actionType stays at its default of 1, and parsedResult stays null, so the action click
        // returns at once.
        if (BarcodeParser.isUrl(keyNumber)){
            actionType = 0;
            titleView.setText(R.string.url_barcode_table_title);
            subtitleView.setText(R.string.url_barcode_table_subtitle);
            contentView.setText(keyNumber);
            parsedResult = keyNumber;
            EventLogger.logScreen("webpage");
            EventLogger.logValue("text", keyNumber);
            return;
        }

        String vcard = BarcodeParser.extractVcard(keyNumber);
        if (!TextUtils.isEmpty(vcard)) {
            String vcardVersion = BarcodeParser.extractVcardVersion(vcard);
            if (!TextUtils.isEmpty(vcardVersion)) {
                // A vCard without a detectable version is ignored, leaving the same unfilled state
                // as unrecognised text.
                actionType = 1;
                showContact(vcard, vcardVersion);
                EventLogger.logScreen("contact_info");
            }
        }
    }

    /**
     * No-op handler for the Cancel button; the dialog closes on its own.
     */
    public static void ignoreClick(DialogInterface dialog, int id) {
    }

    private void connectWifi(WifiHelper.WifiConfig wifiConfig, DialogInterface dialog, int id) {
        ToastHelper.INSTANCE.showToast(getContext(), R.string.connecting);
        // The application context is handed to the helper so it does not hold on to the fragment's
        // activity.
        WifiHelper wifiHelper = new WifiHelper(getContext().getApplicationContext());
        wifiHelper.connect(wifiConfig.getSsid(), wifiConfig.getPassword(), wifiConfig.getSecurity());
        EventLogger.logAction("WLAN");
    }

    public final void showWlanDialog(final WifiHelper.WifiConfig wifiConfig) {
        View contentView = View.inflate(getContext(), R.layout.dialog_wlan_content, null);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
        builder.setMessage(getString(R.string.wlan_content, wifiConfig.getSsid()))
                .setTitle(getString(R.string.wlan_hint))
                .setPositiveButton(getString(R.string.one_click_connection), (dialog, id) -> connectWifi(wifiConfig, dialog, id))
                .setNegativeButton(getString(R.string.cancel), (dialog, id) -> ignoreClick(dialog, id))
                .setView(contentView);

        resultDialog = builder.build();

        resultDialog.show();
    }

    public final void showContact(String vcard, String vcardVersion) {
        // Any version other than exactly "3.0" or "4.0", such as "2.1", falls back to the 2.1
        // parser.
        ParserStrategy vcardParser = new VcardV21Parser();
        if ( "3.0".equals(vcardVersion)) {
            vcardParser = new VcardV30Parser();
        }else if ("4.0".equals(vcardVersion)) {
            vcardParser = new VcardV40Parser();
        }

        ResultParser resultParser = new ResultParser();
        // Only onResult changes state. A parse that ends in onFailure leaves parsedResult null, so
        // a later action click does nothing.
        resultParser.setCallback(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ContactParsedResult result) {
                String contactName = result.getName();
                // With no name, the fallback uses a phone number. Each non-empty number overwrites
                // the previous one, and the scan stops early at the first entry of type 2 or 7.
                // For example, types 1, 2 and 3 give the type-2 number, while types 1 and 3 give
                // the type-3 number, being the last one seen.
                if (TextUtils.isEmpty(contactName)) {
                    List<ContactParsedResult.PhoneEntry> phones = result.getPhones();
                    if (phones != null && phones.size() > 0) {
                        for (ContactParsedResult.PhoneEntry entry : phones) {
                            if (!TextUtils.isEmpty(entry.getNumber())) {
                                contactName = entry.getNumber();
                                if (2 == entry.getType() || 7 == entry.getType()) {
                                    break;
                                }
                            }
                        }
                    }
                }

                titleView.setText(R.string.contact_barcode_table_title);
                // The same wrapped string is used in both the subtitle and the content view.
                String formatted = RechargeUtil.wrapWithLrmMarks(contactName);
                subtitleView.setText(getString(R.string.contact_barcode_table_subtitle, formatted));
                contentView.setText(formatted);
                parsedResult = result;
            }

            @Override
            public void onFailure() {
            }
        });
        vcardParser.setResultParser(resultParser);
        try {
            // The text is turned into bytes with the platform default charset before parsing.
            vcardParser.parse(new ByteArrayInputStream(vcard.getBytes()));
        } catch (ScanException | IOException e) {
            // On a parse error the views keep whatever they held before, and parsedResult is not
            // set by this call.
            e.printStackTrace();
        }
    }

    private void onActionClicked(View view) {
        String action;
        if (actionType == 0) {
            String url = (String)parsedResult;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The page opens only if some activity can handle it; otherwise nothing opens, but the
            // action is still logged and the fragment dismissed.
            if (intent.resolveActivity(requireContext().getPackageManager()) != null)
                startActivity(intent);
            action = "webpage";
        }else {
            // This guards the case where no URL was found and no vCard parsed, so nothing is
            // logged and the dialog stays open.
            if (parsedResult == null) {
                return;
            }
            ContactParsedResult result = (ContactParsedResult) parsedResult;
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            String contactName = result.getName();
            if (!TextUtils.isEmpty(contactName)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
            }
            List<ContactParsedResult.PhoneEntry> phones = result.getPhones();
            List<ContactParsedResult.EmailEntry> emails = result.getEmails();

            // Put the data that's relevant to this schema.
            int cellTypeCount = 0;
            if (phones != null && phones.size() > 0) {
                for (int i = 0; i < phones.size() && cellTypeCount < 3; i++) {
                    ContactParsedResult.PhoneEntry entry = phones.get(i);
                    String phoneNumber = entry.getNumber();
                    int phoneType = entry.getType();
                    if (phoneType == 2 ||
                            phoneType == 3 ||
                            phoneType == 1 ||
                            phoneType == 7) {
                        cellTypeCount++;
                        if (cellTypeCount == 1) {
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                            // Every phone slot is given type -1 rather than the entry's own type.
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, -1);
                        } else if (cellTypeCount == 2) {
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phoneNumber);
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, -1);
                        } else {
                            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phoneNumber);
                            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, -1);
                        }
                    }
                }

            }

            if (emails != null) {
                // The counter is reset so emails get their own three slots. Unlike phones, each
                // email keeps its own type in the type extra.
                cellTypeCount = 0;

                for (int i = 0; i < emails.size() && cellTypeCount < 3; i++) {
                    ContactParsedResult.EmailEntry entry = emails.get(i);
                    int emailType = entry.getType();
                    if (emailType == 2 ||
                            emailType == 3 ||
                            emailType == 1 ||
                            emailType == 7) {
                        cellTypeCount++;
                        if (cellTypeCount == 1) {
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, entry.getAddress());
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, emailType);
                        } else if (cellTypeCount == 2) {
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, entry.getAddress());
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, emailType);
                        } else {
                            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, entry.getAddress());
                            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, emailType);
                        }
                    }
                }
            }

            startActivity(intent);
            action = "contact_info";
        }
        EventLogger.logAction(action);
        dismissAllowingStateLoss();
    }
}
