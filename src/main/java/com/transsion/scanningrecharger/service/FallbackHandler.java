package com.transsion.scanningrecharger.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.scanningrecharger.view.activity.FallbackDialogActivity;

/**
 * Shows the feedback prompt unless the user has already rated or sent feedback ("have_fallback"),
 * then stops the service.
 */
public class FallbackHandler extends Handler {
    private final FallbackObserver observer;

    public FallbackHandler(FallbackObserver observer) {
        super(Looper.getMainLooper());
        this.observer = observer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!observer.preferences.getBoolean("have_fallback", false)) {
            Intent intent = new Intent(observer, FallbackDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            observer.startActivity(intent);
        }
        observer.stopSelf();
    }
}
