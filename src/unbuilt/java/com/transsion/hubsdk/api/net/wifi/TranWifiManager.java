/*
 * Exposes Wi-Fi and soft access point operations as thin wrappers, each forwarding its arguments
 * unchanged to an ITranWifiManagerAdapter. Before every call, getService asks TranVersion whether
 * a given module code is integrated into the core and picks the core-backed or the AOSP-backed
 * adapter accordingly. Each adapter is created lazily and cached in its own field, so repeated
 * calls reuse one instance per path. Most methods pass the same module code; getWifiConfiguration
 * passes a different one and can therefore land on the other path.
 */
package com.transsion.hubsdk.api.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import com.transsion.hubsdk.aosp.net.wifi.TranAospWifiManager;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.net.wifi.TranThubWifiManager;
import com.transsion.hubsdk.interfaces.net.wifi.ITranWifiManagerAdapter;

public class TranWifiManager {

    private static final String TAG = TranWifiManager.class.getSimpleName();
    /**
     * Created on first need and reused; stays null if the core path is always chosen.
     */
    private TranAospWifiManager mAospService;
    /**
     * Created on first need and reused; stays null if the AOSP path is never left.
     */
    private TranThubWifiManager mThubService;

    public void connect(TranWifiConfiguration config, TranActionListener listener) {
        getService("33131").connect(config, listener);
    }

    public void connectSsid(String ssid, TranActionListener listener) {
        getService("33131").connectSsid(ssid, listener);
    }

    public void forget(int networkId, TranActionListener listener) {
        getService("33131").forget(networkId, listener);
    }

    public String[] getFactoryMacAddresses() {
        return getService("33131").getFactoryMacAddresses();
    }

    /**
     * The check runs on every call rather than once, so the answer for each module code decides
     * the path per call, and both cached adapters can exist at once if codes differ.
     */
    public ITranWifiManagerAdapter getService(String module) {
        if (TranVersion.isIntegratedThubCore(module)) {
            if (mThubService == null) {
                mThubService = new TranThubWifiManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospWifiManager();
            }
            return mAospService;
        }
    }

    public TranSoftApConfiguration getSoftApConfiguration() {
        return getService("33131").getSoftApConfiguration();
    }

    public TranWifiConfiguration getWifiApConfiguration() {
        return getService("33131").getWifiApConfiguration();
    }

    public int getWifiApState() {
        return getService("33131").getWifiApState();
    }

    /**
     * Uses its own module code, unlike every other forwarding method here.
     */
    public WifiConfiguration getWifiConfiguration(Parcel mParcel) {
        return getService("33161").getWifiConfiguration(mParcel);
    }

    public void registerSoftApCallback(TranSoftApCallback callback) {
        // Rejects a null callback before choosing an adapter, so neither implementation is ever
        // handed null.
        if (callback == null) throw new IllegalArgumentException("callback cannot be null");
        getService("33131").registerSoftApCallback(callback);

    }

    public void save(TranWifiConfiguration config, TranActionListener listener) {
        getService("33131").save(config, listener);
    }

    public boolean setStaticIpConfiguration(TranWifiConfiguration confg, String mIp, String mMacGw, String mMacDn) {
        return getService("33131").setStaticIpConfiguration(confg, mIp, mMacGw, mMacDn);
    }

    public boolean setWifiApConfiguration(TranWifiConfiguration wiFiConfig) {
        return getService("33131").setWifiApConfiguration(wiFiConfig);
    }

    public boolean startSoftAp(TranWifiConfiguration wiFiConfig) {
        return getService("33131").startSoftAp(wiFiConfig);
    }

    public boolean stopSoftAp() {
        return getService("33131").stopSoftAp();
    }

    /** Wi-Fi AP is enabled */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    /** The lookup key for an int that indicates the Wi-Fi AP state. */
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    /**
     * Broadcast intent action indicating that the Wi-Fi AP state has changed.
     * The new state is in {@link #EXTRA_WIFI_AP_STATE}.
     */
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Receives the new soft access point state together with a failure reason.
     */
    public interface TranSoftApCallback {
        public void onStateChanged(int state, int failureReason);
    }

    /** Interface for callback invocation on an action. */
    public interface TranActionListener {
        /** The operation succeeded */
        public void onSuccess();
        /**
         * The operation failed
         * @param reason The reason for failure
         */
        public void onFailure(int reason);
    }

}
