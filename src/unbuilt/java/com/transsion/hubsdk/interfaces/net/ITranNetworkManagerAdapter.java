package com.transsion.hubsdk.interfaces.net;

import com.transsion.hubsdk.api.net.TranInterfaceConfiguration;

/**
 * The interface Tran network manager adapter.
 */
public interface ITranNetworkManagerAdapter {
    /**
     * Start interface forwarding.
     * @param reftrainInterface the reftrain interface
     * @param wifiInterface the wifi interface
     */
    void startInterfaceForwarding(String reftrainInterface, String wifiInterface);
    /**
     * Stop interface forwarding.
     * @param fromIface the from iface
     * @param toIface the to iface
     */
    void stopInterfaceForwarding(String fromIface, String toIface);
    /**
     * Is tethering started boolean.
     * @return the boolean
     */
    boolean isTetheringStarted();
    /**
     * List interfaces string [ ].
     * @return the string [ ]
     */
    String[] listInterfaces();
    /**
     * List tethered interfaces string [ ].
     * @return the string [ ]
     */
    String[] listTetheredInterfaces();
    /**
     * Is active boolean.
     * @param iface the iface
     * @return the boolean
     */
    boolean isActive(String iface);
    /**
     * Gets interface config.
     * @param iface the iface
     * @return the interface config
     */
    TranInterfaceConfiguration getInterfaceConfig(String iface);
}
