package com.transsion.hubsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.verifykey.TranVerifyKeyManager;

/**
 * If you want to use the interface of TranHubSdk, you should call this interface once to
 * obtain the instance of {@link TranHubSdkManager},
 * and then call init with a context.
 */
public class TranHubSdkManager {
    private static final String TAG = "TranHubSdkManager";

    private static TranHubSdkManager sInstance;

    private static Context sContext;

    private TranHubSdkManager() {
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static TranHubSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new TranHubSdkManager();
        }
        return sInstance;
    }

    /**
     * Stores the application context, verifies it and sets the log level.
     * @param context context from application
     */
    public void init(@NonNull Context context) {
        // Only the application context is kept, so the static field never holds the caller's own
        // Context. getContext returns null until init has run.
        sContext = context.getApplicationContext();
        // Runs after sContext is assigned, so it receives the application context.
        TranVerifyKeyManager.verify(sContext);
        TranSdkLog.setLogLevel(0);
    }

    public static Context getContext() {
        return sContext;
    }
}
