/*
 * Answers lock-screen queries through a backend chosen by version. getService returns a
 * TranThubLockPatternUtils when TranVersion.isIntegratedThubCore accepts the string and a
 * TranAospLockPatternUtils otherwise. Each is built on first need and then kept.
 */
package com.transsion.hubsdk.api.internal.widget;

import com.transsion.hubsdk.aosp.internal.widget.TranAospLockPatternUtils;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.internal.widget.TranThubLockPatternUtils;
import com.transsion.hubsdk.interfaces.internal.widget.ITranTranLockPatternUtilsAdapter;

public class TranLockPatternUtils {

    private static final String TAG = TranLockPatternUtils.class.getSimpleName();

    private TranAospLockPatternUtils mAospService;
    private TranThubLockPatternUtils mThubService;


    /**
     * getActivePasswordQuality and isSecure both select with 33111, so they use the same version
     * string. Each returns the adapter's answer for userId without conversion.
     */
    @TranLevel(level = 1)
    public int getActivePasswordQuality(int userId) {
        return getService("33111").getActivePasswordQuality(userId);
    }

    @TranLevel(level = 1)
    public boolean isSecure(int userId) {
        return getService("33111").isSecure(userId);
    }


    /**
     * Creation happens inside the branch, so the unused backend is never constructed.
     */
    public ITranTranLockPatternUtilsAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubLockPatternUtils();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospLockPatternUtils();
            }
            return mAospService;
        }
    }
}
