/*
 * Sends network policy calls to a backend chosen by version. getService returns a
 * TranThubNetworkPolicyManager when TranVersion.isIntegratedThubCore accepts the string and a
 * TranAospNetworkPolicyManager otherwise. Each is built on first request and reused from its
 * field.
 */
package com.transsion.hubsdk.api.net;

import com.transsion.hubsdk.aosp.net.TranAospNetworkPolicyManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.net.TranThubNetworkPolicyManager;
import com.transsion.hubsdk.interfaces.net.ITranNetworkPolicyManagerAdapter;

public class TranNetworkPolicyManager {

    private static final String TAG = TranNetworkPolicyManager.class.getSimpleName();

    private TranAospNetworkPolicyManager mAospService;
    private TranThubNetworkPolicyManager mThubService;

    /**
     * The null check on the field for that branch is the only thing deciding whether a new backend
     * gets constructed.
     */
    public ITranNetworkPolicyManagerAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubNetworkPolicyManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospNetworkPolicyManager();
            }
            return mAospService;
        }
    }

    /**
     * Selects with 33121 and forwards the flag unchanged. The method returns void, so it gives the
     * caller no sign of success.
     */
    @TranLevel(level = 2)
    public void setRestrictBackground(boolean restrictBackground) {
        getService("33121").setRestrictBackground(restrictBackground);
    }
}
