/*
 * Runs on the main looper with the result of the background version check, then either shows the
 * privacy prompt or turns tracking on, and finally ends the worker thread.
 */
package com.transsion.privacy;

import android.app.FragmentManager;

import com.transsion.transsion_gdpr.PrivacyManager;

public class PrivacyCheckCallback implements Runnable{
    private final PrivacyCheckTask task;
    private final boolean updated;

    public PrivacyCheckCallback(PrivacyCheckTask task, boolean updated) {
        this.task = task;
        this.updated = updated;
    }

    @Override
    public void run() {
        // A raised version or a missing agreement both switch tracking off and reset it before the
        // prompt is shown.
        if (updated || !MarkPointUtil.hasAgreedPrivacy(task.context)){
            markpoint.MarkPointManager.getInstance().setEnabled(false);
            markpoint.MarkPointManager.getInstance().reset();
            if (PrivacyManager.getCallback() == null) {
                PrivacyManager.setCallback(new MarkPointUtil.DefaultGdprCallback());
            }
            FragmentManager manager = task.manager;
            PrivacyManager.showPrivacy(manager, task.showDialog, task.config);
        } else {
            markpoint.MarkPointManager.getInstance().setEnabled(true);
        }
        // Reached in both branches, so the per-call thread always stops; quitSafely lets messages
        // already queued finish first.
        task.thread.quitSafely();
    }
}
