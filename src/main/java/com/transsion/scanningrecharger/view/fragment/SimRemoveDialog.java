/*
 * Builds a plain AlertDialog whose only button calls finishApp on the host, which must be a
 * SimRemoveDialogActivity or the cast throws.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.activity.SimRemoveDialogActivity;

/**
 * Notice that the SIM card was removed; OK closes the app through its host activity.
 */
public class SimRemoveDialog extends DialogFragment {
    public static SimRemoveDialog newInstance() {
        return new SimRemoveDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back and outside touches cannot dismiss it, and OK is the only way to
        // close it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.sim_removed)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ((SimRemoveDialogActivity) getActivity()).finishApp())
                .create();
    }
}
