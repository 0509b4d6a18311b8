/*
 * Routes dream-animation callback registration to one of two backend adapters. Each public method
 * asks getService for an adapter, passing a fixed version string, and forwards the callback and
 * optional int argument unchanged; whichever cached instance TranVersion.isIntegratedThubCore
 * selects does the real work.
 */
package com.transsion.hubsdk.api.trandreamanimation;

import com.transsion.hubsdk.aosp.trandreamanimation.TranAospDreamAnimationManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.trandreamanimation.TranThubDreamAnimationManager;
import com.transsion.hubsdk.interfaces.trandreamanimation.ITranDreamAnimationManagerAdapter;

public class TranDreamAnimationManager {
    private static final String TAG = TranDreamAnimationManager.class.getSimpleName();
    private TranAospDreamAnimationManager mAospService;
    private TranThubDreamAnimationManager mThubService;

    /**
     * Redeclares the SDK-level callback so callers can implement it from this package; any object
     * passed here is also an instance of the parent interface.
     */
    public interface CallBack extends com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack {
        @Override
        void onDreamAnimationEvent(int event);
    }

    /**
     * Keeps one lazily created instance per backend in the two fields, so repeated calls on the
     * same branch return the same object and any state it holds persists between register and
     * unregister calls.
     */
    public ITranDreamAnimationManagerAdapter getService(String tranSDKVersion) {
        if(TranVersion.isIntegratedThubCore(tranSDKVersion)) {//thub core
            TranSdkLog.i(TAG, "TranThubDreamAnimationManager");
            if(mThubService == null) {
                mThubService = new TranThubDreamAnimationManager();
            }
            return mThubService;
        } else {//aosp
            TranSdkLog.i(TAG, "TranAospDreamAnimationManager");
            if(mAospService == null) {
                mAospService = new TranAospDreamAnimationManager();
            }
            return mAospService;
        }

    }

    public void registerCallback(CallBack cb) {
        getService("33111").registerCallback(cb);
    }

    @TranLevel(level = 1)
    public void unRegisterCallback(CallBack cb) {
        // Goes through the same version check as registration, so a callback is removed from the
        // backend that received it as long as the check answers the same way.
        getService("33111").unRegisterCallback(cb);
    }

    @TranLevel(level = 1)
    public void unRegisterCallback(CallBack cb, int listener) {
        getService("33111").unRegisterCallback(cb, listener);
    }
    
    public void registerCallback(CallBack cb, int listener) {
        getService("33111").registerCallback(cb, listener);
    }
}
