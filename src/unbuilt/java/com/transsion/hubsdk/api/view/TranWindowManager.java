/*
 * Groups window-manager constants, callback interfaces and calls, and forwards each call to a
 * backend adapter from getService. Each method passes its own fixed version string, so different
 * calls on one instance can reach different backends; adapters are created on first use and then
 * reused. The two gesture-exclusion listener methods validate their arguments before any adapter
 * is requested.
 */
package com.transsion.hubsdk.api.view;

import android.graphics.Region;
import android.view.WindowManager;

import com.transsion.hubsdk.aosp.view.TranAospWindowManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.view.TranThubWindowManager;
import com.transsion.hubsdk.interfaces.view.ITranWindowManagerAdapter;

import java.util.List;

public class TranWindowManager {

    private TranThubWindowManager mThubService;
    private TranAospWindowManager mAospService;

    private static final String TAG = TranViewRootImpl.class.getSimpleName();

    public static final int TYPE_KEYGUARD_DIALOG = 2009;

    public static final int TRANSIT_FIRST_CUSTOM = 12;

    public static final int TRANSIT_THUNDER_BACK_CLOSE = 0x0021;

    public static final int FIRST_SYSTEM_WINDOW     = 2000;

    /**
     * Derived from FIRST_SYSTEM_WINDOW, so it equals 2000 + 8 = 2008; changing the base value
     * shifts it as well.
     */
    public static final int TYPE_SYSTEM_DIALOG = FIRST_SYSTEM_WINDOW+8;

    public static final int TYPE_APPLICATION_OVERLAY = 2038;

    public List<String> getTranPictureList(int position){
    return getService("33141").getTranPictureList(position);
    }

    public void setTranPictureMode(int mode,String info) {
    getService("33141").setTranPictureMode(mode,info);
}

    public int[] getTranPictureSupportMode() {
    return getService("33141").getTranPictureSupportMode();
}

    /**
     * Implemented by callers of dismissKeyguard; this class never invokes these methods itself but
     * hands the object to the adapter.
     */
    public interface TranKeyguardDismissCallback{
        public void onDismissError();
        public void onDismissSucceeded();
        public void onDismissCancelled();
    }

    public void dismissKeyguard(TranKeyguardDismissCallback callback, CharSequence message){
    getService("33151").dismissKeyguard(callback,message);
    }

    /**
     * Holds its own copy of FIRST_SYSTEM_WINDOW, so the offsets below resolve to 2021, 2014 and
     * 2036 regardless of the outer constant.
     */
    public static class TranLayoutParams{
        public static final int FIRST_SYSTEM_WINDOW = 2000;
        /** Window type */
        public static final int TYPE_BOOT_PROGRESS = FIRST_SYSTEM_WINDOW + 21;
        public static final int PRIVATE_FLAG_SHOW_FOR_ALL_USERS = 0x00000010;
        public static final int TYPE_STATUS_BAR_PANEL = FIRST_SYSTEM_WINDOW + 14;
        public static final int TYPE_SCREENSHOT = FIRST_SYSTEM_WINDOW + 36;
    }

    public interface TranSystemGestureExclusionListener {
        public void onSystemGestureExclusionChanged(int displayId, Region restrictedRegion,
                                                    Region unrestrictedRegion);
    }

    /**
     * Rejects a null listener or a negative display id with IllegalArgumentException before any
     * adapter is created; for example displayId -1 throws, while 0 is accepted and forwarded.
     */
    public void registerSystemGestureExclusionListener(TranSystemGestureExclusionListener listener, int displayId) {
        if (listener == null || displayId < 0) {
            throw new IllegalArgumentException("listener cannot be null or invalid display id");
        }
        getService("33141").registerSystemGestureExclusionListener(listener, displayId);
    }

    /**
     * Uses the same checks as registration, so an unregister call with invalid arguments fails the
     * same way instead of reaching the adapter.
     */
    public void unregisterSystemGestureExclusionListener(TranSystemGestureExclusionListener listener, int displayId) {
        if (listener == null || displayId < 0) {
            throw new IllegalArgumentException("listener cannot be null or invalid display id");
        }
        getService("33141").unregisterSystemGestureExclusionListener(listener, displayId);
    }

    public void setPrivateFlags(WindowManager.LayoutParams mSplashScreenAttrs){
        getService("33161").setPrivateFlags(mSplashScreenAttrs);
    }

    /**
     * Each branch creates its adapter only once and caches it in a field; both fields can end up
     * populated when different methods land on different branches.
     */
    public ITranWindowManagerAdapter getService(String tranSDKVersion) {
        if(TranVersion.isIntegratedThubCore(tranSDKVersion)) {//thub core
            TranSdkLog.i(TAG, "TranThubWindowManager");
            if(mThubService == null) {
                mThubService = new TranThubWindowManager();
            }
            return mThubService;
        } else {//aosp
            TranSdkLog.i(TAG, "TranAospWindowManager");
            if(mAospService == null) {
                mAospService = new TranAospWindowManager();
            }
            return mAospService;
        }
    }
}
