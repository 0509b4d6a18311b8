/*
 * Forwards surface-related requests to one of two lazily created adapters, picked on each call by
 * TranVersion.isIntegratedThubCore on a fixed version string. The two public methods pass
 * different version strings, so calls on the same instance may be routed to different backends.
 */
package com.transsion.hubsdk.api.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.transsion.hubsdk.aosp.view.TranAospSurfaceControl;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.view.TranThubSurfaceControl;
import com.transsion.hubsdk.interfaces.view.ITranSurfaceControlAdapter;

public class TranSurfaceControl {

    private TranThubSurfaceControl mThubService;
    private TranAospSurfaceControl mAospService;

    private static final String TAG = TranSurfaceControl.class.getSimpleName();

    public ITranSurfaceControlAdapter getService(String tranSDKVersion) {
        if(TranVersion.isIntegratedThubCore(tranSDKVersion)) {//thub core
            TranSdkLog.i(TAG, "TranThubSurfaceControl");
            if(mThubService == null) {
                mThubService = new TranThubSurfaceControl();
            }
            return mThubService;
        } else {//aosp
            TranSdkLog.i(TAG, "TranAospSurfaceControl");
            if(mAospService == null) {
                mAospService = new TranAospSurfaceControl();
            }
            return mAospService;
        }
    }

    /**
     * Returns nothing, so whatever the adapter decides about the two package names is not reported
     * back to the caller.
     */
    public void isRequestChangeScale(String mMonitorPackage, String mPackageName) {
        getService("33141").isRequestChangeScale(mMonitorPackage, mPackageName);
    }

    /**
     * The sourceCrop rectangle and the resulting Bitmap are handed through unchanged; no cropping
     * or copying happens in this class.
     */
    public Bitmap captureDisplayAsBitmap(Rect sourceCrop) {
        return getService("33131").captureDisplayAsBitmap(sourceCrop);
    }

}
