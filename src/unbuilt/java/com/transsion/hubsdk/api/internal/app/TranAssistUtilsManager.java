/*
 * Passes assistant session requests to a backend chosen by version. getService tests the string
 * with TranVersion.isIntegratedThubCore and returns either a TranThubAssistUtilsService or a
 * TranAospAssistUtilsService. Each is created lazily and cached in its own field.
 */
package com.transsion.hubsdk.api.internal.app;

import android.os.Bundle;
import android.os.IBinder;

import com.transsion.hubsdk.aosp.internal.app.TranAospAssistUtilsService;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.internal.app.TranThubAssistUtilsService;
import com.transsion.hubsdk.interfaces.internal.app.ITranAssistUtilsAdapter;
import com.transsion.hubsdk.internal.app.ITranVoiceInteractionSessionShowCallback;

public class TranAssistUtilsManager {

    private static final String TAG = TranAssistUtilsManager.class.getSimpleName();

    private TranAospAssistUtilsService mAospService;
    private TranThubAssistUtilsService mThubService;

    /**
     * The null check on the matching field is the only guard. The first call in a branch
     * constructs that backend, and later calls in the same branch get the stored object back.
     */
    public ITranAssistUtilsAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubAssistUtilsService();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospAssistUtilsService();
            }
            return mAospService;
        }
    }

    /**
     * Uses 33151 to pick the backend; args, flags, callback, token and the boolean result all pass
     * through untouched.
     */
    public boolean showSessionForActiveService(Bundle args, int flags, ITranVoiceInteractionSessionShowCallback callback, IBinder token) {
        return getService("33151").showSessionForActiveService(args, flags, callback, token);
    }
}
