/*
 * Reads the PIN, short-code number and scan mode from the arguments and builds a ConfirmDialog
 * whose texts depend on whether the mode is 3; any other mode is treated as a recharge. The
 * positive button goes through onContinue; the negative button only closes. The loader is set by
 * newInstance rather than stored in the arguments, so a recreated fragment has it null, which
 * onDismiss allows for.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.view.activity.ChooseSimActivity;
import com.transsion.scanningrecharger.view.activity.MedicineVerificationWaitingActivity;

import app.log.RechargeUtil;
import app.scanner.core.CardResultLoader;
import app.ui.dialog2.ConfirmDialog;

/**
 * Shows the PIN read from a recharge card (mode 2) or a medicine label (mode 3). Continuing opens
 * the SIM choice for the top-up, or sends the medicine PIN to its short code; with no SIM card in,
 * the top-up shows NoPlugSimDialog instead. Closing re-arms the loader for the next card.
 */
public class TextRecognizedResultDialogFragment extends BaseDialogFragment {
    public CardResultLoader loader;

    public static TextRecognizedResultDialogFragment newInstance(Bundle arguments, CardResultLoader loader) {
        TextRecognizedResultDialogFragment fragment = new TextRecognizedResultDialogFragment();
        fragment.setArguments(arguments);
        fragment.loader = loader;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = requireArguments();
        String keyNumber = bundle.getString("keyNumber");
        String telecomNum = bundle.getString("telecom_Num");
        boolean medicine = bundle.getInt("scanMode") == 3;
        // The left-to-right marks are only for display; onContinue passes the raw keyNumber on.
        String pin = RechargeUtil.wrapWithLrmMarks(keyNumber);
        return new ConfirmDialog.Builder(requireContext())
                .setTitle(medicine ? R.string.medicine_pin_title : R.string.recharge_pin_title)
                .setMessage(medicine ? getString(R.string.medicine_pin_message, pin, telecomNum)
                        : getString(R.string.recharge_pin_message, pin))
                .setPositiveButton(medicine ? R.string.medicine_pin_send : R.string.recharge_pin_next,
                        (dialog, which) -> onContinue(medicine, keyNumber, telecomNum))
                .setNegativeButton(R.string.scan_again, null)
                .build();
    }

    private void onContinue(boolean medicine, String keyNumber, String telecomNum) {
        if (medicine) {
            Intent intent = new Intent(requireContext(), MedicineVerificationWaitingActivity.class);
            intent.putExtra("keyNumber", keyNumber);
            intent.putExtra("telecom_Num", telecomNum);
            startActivity(intent);
        } else if (SupportOperatorManager.getInstance().getAllSimAccount().isEmpty()) {
            new NoPlugSimDialog().show(getParentFragmentManager(), "no_sim");
        } else {
            startActivity(new Intent(requireContext(), ChooseSimActivity.class).putExtra("keyNumber", keyNumber));
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (loader != null) {
            // Runs on every dismissal, whether from either button or otherwise, so the loader is
            // reset whichever way the dialog closes.
            loader.setValid(false);
        }
    }
}
