/*
 * Keeps at most one loading dialog for the activity, built on show and closed on dismiss. The held
 * dialog is reused only while it is showing.
 */
package common;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.transsion.scanningrecharger.R;

import app.log.RechargeUtil;
import app.ui.dialog2.LoadingDialog;

/**
 * Shows the loading dialog while a request runs.
 */
public class ProgressDialogHelper {
    private final FragmentActivity activity;
    private LoadingDialog dialog;

    public ProgressDialogHelper(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
    }

    public void show() {
        // A dialog that was dismissed is replaced by a new one, so show after dismiss works. The
        // dark-mode check runs again at each build.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog.Builder(activity)
                    .setMessageRes(R.string.checking, RechargeUtil.isDarkMode(activity))
                    .show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
