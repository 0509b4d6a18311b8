/*
 * Sends input calls to one of two backends. getService asks TranVersion.isIntegratedThubCore about
 * the version string and returns either a TranThubInputManager or a TranAospInputManager. Each
 * backend is built on its first request and kept in its own field for reuse. monitorGestureInput
 * forwards to the adapter that comes back.
 */
package com.transsion.hubsdk.api.hardware.input;

import com.transsion.hubsdk.aosp.hardware.input.TranAospInputManager;
import com.transsion.hubsdk.api.view.ITranInputMonitor;
import com.transsion.hubsdk.api.view.ITranTouchEventHandler;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.hardware.input.TranThubInputManager;
import com.transsion.hubsdk.interfaces.hardware.input.ITranInputManagerAdapter;

public class TranInputManager {

    private TranAospInputManager mAospService;
    private TranThubInputManager mThubService;

    /**
     * Each branch checks and fills only its own field, so one instance can end up holding both
     * backends.
     */
    public ITranInputManagerAdapter getService(final String version) {
        if(TranVersion.isIntegratedThubCore(version)) {
            if(mThubService == null) {
                mThubService = new TranThubInputManager();
            }

            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospInputManager();
            }
            return mAospService;
        }
    }

    /**
     * Selects with 33121 and returns the adapter's ITranInputMonitor directly; name, displayId and
     * the handler are passed on without any checks here.
     */
    public ITranInputMonitor monitorGestureInput(String name, int displayId, ITranTouchEventHandler tranTouchEventHandler) {
        return getService("33121").monitorGestureInput(name,displayId, tranTouchEventHandler);
    }

}
