/*
 * Returns locale data from a backend chosen by version. getService routes the string through
 * TranVersion.isIntegratedThubCore to a TranThubLocalePickerManager or a
 * TranAospLocalePickerManager, and creates each one only when its field is still null.
 * getAllAssetLocales is the one forwarding call.
 */
package com.transsion.hubsdk.api.internal.app;

import com.transsion.hubsdk.aosp.internal.app.TranAospLocalePickerManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.internal.app.TranThubLocalePickerManager;
import com.transsion.hubsdk.interfaces.internal.app.ITranLocalePickerManagerAdapter;

import java.util.List;

public class TranLocalePickerManager {

    private static final String TAG = TranLocalePickerManager.class.getSimpleName();

    private TranAospLocalePickerManager mAospService;
    private TranThubLocalePickerManager mThubService;


    /**
     * The flag b is handed on as is. The list that comes back, whatever it holds, is exactly what
     * the adapter picked for 33121 returns.
     */
    @TranLevel(level = 1)
    public List<TranLocaleInfo> getAllAssetLocales(boolean b) {
        return getService("33121").getAllAssetLocales(b);
    }

    /**
     * The two cached fields are independent, so a version that switches branch builds the other
     * backend rather than replacing the first.
     */
    public ITranLocalePickerManagerAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubLocalePickerManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospLocalePickerManager();
            }
            return mAospService;
        }
    }
}
