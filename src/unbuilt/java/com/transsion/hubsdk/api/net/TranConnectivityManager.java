/*
 * Forwards connectivity and tethering calls to a backend chosen by version. getService tests the
 * string with TranVersion.isIntegratedThubCore and returns a TranThubConnectivityManager or a
 * TranAospConnectivityManager, each created lazily and cached. The public methods use different
 * version strings (33171, 33141, 33161, 33151, 33111). Calls on one instance may therefore take
 * different branches, and both cached fields can end up filled.
 */
package com.transsion.hubsdk.api.net;

import com.transsion.hubsdk.aosp.net.TranAospConnectivityManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.net.TranThubConnectivityManager;
import com.transsion.hubsdk.interfaces.net.ITranConnectivityManagerAdapter;
import com.transsion.hubsdk.net.ITranOnStartTetheringCallback;

public class TranConnectivityManager {

    private static final String TAG = TranConnectivityManager.class.getSimpleName();

    /**
     * startTethering and stopTethering hand type to the adapter as given and never compare it with
     * this constant.
     */
    public static final int TETHERING_WIFI = 0;

    private TranAospConnectivityManager mAospService;
    private TranThubConnectivityManager mThubService;

    public ITranConnectivityManagerAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubConnectivityManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospConnectivityManager();
            }
            return mAospService;
        }
    }

    /**
     * This uses 33171, as isTetheringSupported does. The array, including a null or empty one,
     * comes straight from the adapter.
     */
    public String[] getTetherableWifiRegexs() {
        return getService("33171").getTetherableWifiRegexs();
    }

    public boolean isNetworkSupported(int networkType) {
        return getService("33141").isNetworkSupported(networkType);
    }

    public boolean isTetheringSupported() {
        return getService("33171").isTetheringSupported();
    }

    /**
     * hostAddress is an int here and is forwarded as given, with no conversion or range check in
     * this class.
     */
    public boolean requestRouteToHost(int networkType, int hostAddress) {
        return getService("33161").requestRouteToHost(networkType, hostAddress);
    }

    public void setAirplaneMode(boolean enable) {
        getService("33151").setAirplaneMode(enable);
    }

    public void setUsbTethering(boolean enable) {
        getService("33161").setUsbTethering(enable);
    }

    /**
     * startTethering and stopTethering both select with 33111. showProvisioningUi and the callback
     * are forwarded untouched, and nothing is returned.
     */
    @TranLevel(level = 1)
    public void startTethering(int type, boolean showProvisioningUi, final ITranOnStartTetheringCallback callback) {
        getService("33111").startTethering(type, showProvisioningUi, callback);
    }

    @TranLevel(level = 1)
    public void stopTethering(int type) {
        getService("33111").stopTethering(type);
    }
}
