package com.transsion.scanningrecharger.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.transsion.scanningrecharger.view.activity.FallbackActivity;

import common.ProgressDialogHelper;

/**
 * Shows the loading dialog while feedback is sent, and the outcome on the main thread: message 2
 * shows the success dialog, message 3 a toast with the string resource in obj.
 */
public class LoadingHandler extends Handler {
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final ProgressDialogHelper dialog;

    public LoadingHandler(Activity activity, FragmentManager fragmentManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.dialog = new ProgressDialogHelper((FragmentActivity) activity, null);
    }

    public void show() {
        post(dialog::show);
    }

    public void dismiss() {
        post(dialog::dismiss);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            FallbackActivity.SuccessDialogFragment.newInstance().show(fragmentManager, "success");
        } else if (msg.what == 3) {
            Toast.makeText(activity, (Integer) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }
}
