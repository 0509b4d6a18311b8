/*
 * Sends notification calls to one of two adapters, chosen on each call. Each public method passes
 * a fixed version code to getService. getService asks TranVersion whether the integrated core
 * covers that code. If it does, the Thub-backed adapter is used; otherwise the AOSP-backed one is.
 */
package com.transsion.hubsdk.api.app;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.net.Uri;

import com.transsion.hubsdk.aosp.app.TranAospNotificationManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.app.TranThubNotificationManager;
import com.transsion.hubsdk.interfaces.app.ITranNotificationManagerAdapter;

public class TranNotificationManager {
    private static final String TAG = TranNotificationManager.class.getSimpleName();
    private TranThubNotificationManager mThubService;
    private TranAospNotificationManager mAospService;

    /**
     * Each adapter is built on first request and then cached in its field, so later calls reuse
     * that instance. The branch is decided again on every call, and it only logs which kind was
     * picked.
     */
    public ITranNotificationManagerAdapter getService(String versionCode) {
        if (TranVersion.isIntegratedThubCore(versionCode)) {
            TranSdkLog.i(TAG, "TranThubNotificationManager");
            if (mThubService == null) {
                mThubService = new TranThubNotificationManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospNotificationManager");
            if (mAospService == null) {
                mAospService = new TranAospNotificationManager();
            }
            return mAospService;
        }
    }

    public int getZenMode() {
        // getZenMode and setZenMode share one version code, so both reach the same kind of
        // adapter.
        return getService("33131").getZenMode();
    }

    public void setNotificationListenerAccessGranted(ComponentName listener, boolean on) {
        getService("33161").setNotificationListenerAccessGranted(listener, on);
    }

    public void setZenMode(int mode, Uri conditionId, String reason) {
        getService("33131").setZenMode(mode, conditionId, reason);
    }

    public void updateNotificationChannelForPackage(String pkg, int uid, NotificationChannel channel) {
        getService("33161").updateNotificationChannelForPackage(pkg, uid, channel);
    }
}
