/*
 * Explains a missing permission in a non-cancelable dialog whose message comes from the "message"
 * argument. The positive button opens this app's details settings through the host activity with
 * request code 9001 and sets settingsOpened. The negative button finishes the activity, and the
 * back key is passed to the activity. The host can read getMessageType and isSettingsOpened to
 * decide what to do when it gets control back.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.scanningrecharger.R;

import app.ui.dialog2.ConfirmDialog;

/**
 * A fragment to show permission request. The dialog has 2 action buttons: positive button is
 * to guide the user to set the authorization in app settings page; negative button is to exit
 * the page.
 */
public class PermissionRequestFragment extends DialogFragment {

    /**
     * Stays -1 when there are no arguments; otherwise it holds the raw "message" value, including
     * unknown codes.
     */
    public int messageType = -1;
    public ConfirmDialog dialog = null;
    /**
     * Reset to false in every onCreateDialog, so a recreated dialog forgets an earlier trip to
     * settings.
     */
    public boolean settingsOpened;

    public static PermissionRequestFragment newInstance(Bundle arguments) {
        PermissionRequestFragment permissionRequestFragment = new PermissionRequestFragment();
        // With null arguments nothing is set, and onCreateDialog then shows only the title.
        if (null != arguments) {
            permissionRequestFragment.setArguments(arguments);
        }
        return permissionRequestFragment;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isSettingsOpened() {
        return settingsOpened;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != dialog) {
            dialog.applyConfiguration(newConfig);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settingsOpened =  false;

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setTitle(R.string.unavailable_feature)
                .setCanceledOnTouchOutside(false);

        Bundle bundle = getArguments();
        if (bundle != null){
            // Message codes are 1 calls, 2 camera, 3 contacts, 4 SMS and 5 pictures. Any other
            // value, including 0 for a missing key, gives the generic settings text. Without
            // arguments no message is set.
            int msg = bundle.getInt("message");
            int stringId = R.string.jump_permission_settings;
            if (msg == 2){
                stringId = R.string.camera_permission_alert;
            }else if (msg == 3){
                stringId = R.string.contacts_permission_alert;
            }else if (msg == 1){
                stringId = R.string.call_permission_alert;
            }else if (msg == 4) {
                stringId = R.string.sms_permission_alert;
            }else if (msg == 5) {
                stringId = R.string.storage_permission_alert;
            }

            builder.setMessage(stringId);
            messageType = msg;
        }
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.permission_settings, this::openAppSettings)
                .setNegativeButton(R.string.cancel, this::exitApp)
                .setOnKeyListener(this::onBackKey);

        dialog = builder.build();
        return dialog;
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // If the fragment is not attached, it returns without launching anything, and
        // settingsOpened stays false.
        if (null == getContext() || null == getActivity())
            return;
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        // The launch goes through the activity, so the result with request code 9001 reaches the
        // activity's onActivityResult rather than the fragment's.
        getActivity().startActivityForResult(intent, 9001);
        settingsOpened = true;
    }

    private void exitApp(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of the back key leaves; other keys pass through.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Activity activity = getActivity();
        // The key-down event is consumed but ignored, so onBackPressed runs once per press.
        if (null != activity && event.getAction() == KeyEvent.ACTION_UP){
            activity.onBackPressed();
        }
        return true;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            // A removal of this instance is committed before super.show adds it again. Any
            // exception, such as the IllegalStateException from committing after the host saved
            // its state, is printed, and the dialog is then not shown.
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
