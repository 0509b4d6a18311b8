package com.transsion.hubsdk.interfaces.net;

import com.transsion.hubsdk.net.ITranOnStartTetheringCallback;

/**
 * The interface Tran connectivity manager adapter.
 */
public interface ITranConnectivityManagerAdapter {
    /**
     * Stop tethering.
     * @param transportType the transport type
     */
    void stopTethering(int transportType);
    /**
     * Start tethering.
     * @param type the type
     * @param showProvisionUi the show provision ui
     * @param callback the callback
     */
    void startTethering(int type, boolean showProvisionUi,
            ITranOnStartTetheringCallback callback);
    /**
     * Is network supported boolean.
     * @param networkType the network type
     * @return the boolean
     */
    boolean isNetworkSupported(int networkType);
    /**
     * Is tethering supported boolean.
     * @return the boolean
     */
    boolean isTetheringSupported();
    /**
     * Gets tetherable wifi regexs.
     * @return the tetherable wifi regexs
     */
    String[] getTetherableWifiRegexs();
    /**
     * Sets usb tethering.
     * @param enable the enable
     */
    void setUsbTethering(boolean enable);
    /**
     * Request route to host boolean.
     * @param networkType the network type
     * @param hostAddress the host address
     * @return the boolean
     */
    boolean requestRouteToHost(int networkType, int hostAddress);
    /**
     * Sets airplane mode.
     * @param enable the enable
     */
    void setAirplaneMode(boolean enable);
}
