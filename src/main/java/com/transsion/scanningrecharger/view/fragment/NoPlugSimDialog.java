/*
 * Blocks the app with a dialog saying no SIM card is inserted. Touching outside, cancelling and
 * the back key are all disabled, so the OK button is the only way out, and it finishes every
 * activity through the application object.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.ScanApplication;

import app.ui.dialog2.ConfirmDialog;

public class NoPlugSimDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new ConfirmDialog.Builder(getActivity())
                .setMessage(R.string.no_simcard_inserted)
                .setNegativeButton(android.R.string.ok, this::onOkClicked)
                .setCancelable(false)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        // Cancelability is turned off on the built dialog as well as in the builder.
        dialog.setCancelable(false);
        // The back key is consumed for both press and release, so it can never close the dialog.
        dialog.setOnKeyListener(NoPlugSimDialog::isBackKey);

        return dialog;
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        // The cast requires the application object to be a ScanApplication.
        ScanApplication scanApplication = (ScanApplication) getActivity().getApplicationContext();
        scanApplication.finishAllActivities();
    }

    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
