package com.transsion.privacy;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.transsion.transsion_gdpr.PrivacyManager;

/**
 * Runs on the worker HandlerThread because checkPrivacyUpdate queries a content provider. The
 * result is posted to the main-thread handler with the config for the prompt.
 */
public class PrivacyCheckTask implements Runnable {
    public final Context context;
    public final Handler handler;
    public final android.app.FragmentManager manager;
    public final boolean showDialog;
    public final PrivacyManager.PrivacyConfig config;
    public final HandlerThread thread;

    public PrivacyCheckTask(Context context, Handler handler, FragmentManager manager, boolean showDialog, PrivacyManager.PrivacyConfig config,HandlerThread thread) {
        this.context = context;
        this.handler = handler;
        this.manager = manager;
        this.showDialog = showDialog;
        this.config = config;
        this.thread = thread;
    }

    @Override
    public void run() {
        boolean updated = MarkPointUtil.checkPrivacyUpdate(context);
        handler.post(new PrivacyCheckCallback(this,updated));
    }
}
