package com.transsion.hubsdk.interfaces.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import com.transsion.hubsdk.api.net.wifi.TranSoftApConfiguration;
import com.transsion.hubsdk.api.net.wifi.TranWifiConfiguration;
import com.transsion.hubsdk.api.net.wifi.TranWifiManager;

/**
 * The interface Tran wifi manager adapter.
 */
public interface ITranWifiManagerAdapter {
    /**
     * Start soft ap boolean.
     * @param wifiConfiguration the wifi configuration
     * @return the result
     */
    boolean startSoftAp(TranWifiConfiguration wifiConfiguration);
    /**
     * Stop soft ap boolean.
     * @return the result
     */
    boolean stopSoftAp();
    /**
     * Register softap callback
     * @param callback the callback
     */
    void registerSoftApCallback(TranWifiManager.TranSoftApCallback callback);
    /**
     * Gets wifi ap configuration.
     * @return the result
     */
    TranWifiConfiguration getWifiApConfiguration();
    /**
     * Gets wifi ap state.
     * @return the result
     */
    int getWifiApState();
    /**
     * Connect.
     * @param config the config
     * @param listener the listener
     */
    void connect(TranWifiConfiguration config, TranWifiManager.TranActionListener listener);
    /**
     * Gets soft ap configuration.
     * @return the result
     */
    TranSoftApConfiguration getSoftApConfiguration();
    /**
     * Sets wifi ap configuration.
     * @param wifiConfig the wifi config
     * @return the result
     */
    boolean setWifiApConfiguration(TranWifiConfiguration wifiConfig);
    /**
     * Sets a static ip configuration.
     * @param config the config
     * @param ip the ip
     * @param gateway the gateway
     * @param dns1 the first dns server
     * @return the result
     */
    boolean setStaticIpConfiguration(TranWifiConfiguration config, String ip,
                                           String gateway, String dns1);
    /**
     * Gets wifi configuration.
     * @param in the in
     * @return the wifi configuration
     */
    WifiConfiguration getWifiConfiguration(Parcel in);
    /**
     * Gets factory mac addresses.
     * @return the factory mac addresses
     */
    String[] getFactoryMacAddresses();
    /**
     * Forget a network.
     * @param netId the network id
     * @param listener the listener
     */
    void forget(int netId, TranWifiManager.TranActionListener listener);
    /**
     * Connect to an ssid.
     * @param ssid the ssid
     * @param listener the listener
     */
    void connectSsid(String ssid, TranWifiManager.TranActionListener listener);
    /**
     * Save a network configuration.
     * @param config the config
     * @param listener the listener
     */
    void save(TranWifiConfiguration config, TranWifiManager.TranActionListener listener);
}
