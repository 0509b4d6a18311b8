/*
 * Produces badged application icons through a backend adapter chosen by a version check.
 * getBadgedIcon asks getService for an adapter and returns its Drawable unchanged; each branch's
 * adapter is created on first use and kept in a field for later calls.
 */
package com.transsion.hubsdk.api.util;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.transsion.hubsdk.aosp.util.TranAospIconDrawableFactory;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.util.TranThubIconDrawableFactory;
import com.transsion.hubsdk.interfaces.util.ITranIconDrawableFactoryAdapter;

public class TranIconDrawableFactory {

    private TranThubIconDrawableFactory mThubService;
    private TranAospIconDrawableFactory mAospService;

    private static final String TAG = TranIconDrawableFactory.class.getSimpleName();

    public ITranIconDrawableFactoryAdapter getService(String tranSDKVersion) {
        if(TranVersion.isIntegratedThubCore(tranSDKVersion)) {//thub core
            TranSdkLog.i(TAG, "TranThubIconDrawableFactory");
            if(mThubService == null) {
                mThubService = new TranThubIconDrawableFactory();
            }
            return mThubService;
        } else {//aosp
            TranSdkLog.i(TAG, "TranAospIconDrawableFactory");
            if(mAospService == null) {
                mAospService = new TranAospIconDrawableFactory();
            }
            return mAospService;
        }
    }

    /**
     * The info argument is passed straight through with no check here, so how a null
     * ApplicationInfo is handled is up to the selected adapter.
     */
    public Drawable getBadgedIcon(ApplicationInfo info){
        return getService("33141").getBadgedIcon(info);
    }
}
