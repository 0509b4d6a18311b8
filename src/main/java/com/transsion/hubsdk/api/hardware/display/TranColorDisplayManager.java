/*
 * Gives access to the night display setting by forwarding each call to an adapter chosen by
 * getService. getService asks TranVersion whether the given version string counts as integrated
 * Thub core. If it does, it returns the Thub-backed manager; otherwise it returns the AOSP-backed
 * one. Each manager is created on first request and reused afterward. Both public methods pass the
 * same version string, so they resolve to the same adapter.
 */
package com.transsion.hubsdk.api.hardware.display;

import com.transsion.hubsdk.aosp.hardware.display.TranAospColorDisplayManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.hardware.display.TranThubColorDisplayManager;
import com.transsion.hubsdk.interfaces.hardware.display.ITranColorDisplayManagerAdapter;

public class TranColorDisplayManager {
    private static final String TAG = "TranColorDisplayManager";

    private TranAospColorDisplayManager mAospService;
    private TranThubColorDisplayManager mThubService;

    public ITranColorDisplayManagerAdapter getService(String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubColorDisplayManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospColorDisplayManager();
            }
            return mAospService;
        }
    }

    @TranLevel(level = 0)
    public boolean isNightDisplayActivated() {
        return getService("33111").isNightDisplayActivated();
    }

    @TranLevel(level = 2)
    public boolean setNightDisplayActivated(boolean activated) {
        // Returns whatever boolean the adapter reports; activated is forwarded without checks.
        return getService("33111").setNightDisplayActivated(activated);
    }
}
