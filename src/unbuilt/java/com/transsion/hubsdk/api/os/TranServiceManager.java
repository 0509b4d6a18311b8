/*
 * Lists system services by forwarding to an ITranServiceManagerAdapter chosen per call. getService
 * asks TranVersion whether the module code is integrated into the core, logs which path it took,
 * and returns a lazily created adapter cached in the matching field, so each path builds at most
 * one instance.
 */
package com.transsion.hubsdk.api.os;

import com.transsion.hubsdk.aosp.os.TranAospServiceManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.os.TranThubServiceManager;
import com.transsion.hubsdk.interfaces.os.ITranServiceManagerAdapter;

public class TranServiceManager {
    private static final String TAG = TranNvramManager.class.getSimpleName();
    private TranAospServiceManager mAospService;
    private TranThubServiceManager mThubService;

    /**
     * Logs the chosen path on every call, including when the cached adapter is simply returned.
     */
    public ITranServiceManagerAdapter getService(String module) {

        if (TranVersion.isIntegratedThubCore(module)) {
            TranSdkLog.i(TAG, "TranThubServiceManager");
            if (mThubService == null) {
                mThubService = new TranThubServiceManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospServiceManager");
            if (mAospService == null) {
                mAospService = new TranAospServiceManager();
            }
            return mAospService;
        }
    }

    /**
     * The result comes straight from whichever adapter getService selects for this module code.
     */
    public String[] listServices() {
        return getService("33101").listServices();
    }


}
