/*
 * Forwards network interface and forwarding calls to a backend chosen by version. getService
 * routes the string through TranVersion.isIntegratedThubCore to a TranThubNetworkManager or a
 * TranAospNetworkManager, and builds each only when its field is null. getInterfaceConfig selects
 * with 33131 and every other public method uses 33161.
 */
package com.transsion.hubsdk.api.net;

import com.transsion.hubsdk.aosp.net.TranAospNetworkManager;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.net.TranThubNetworkManager;
import com.transsion.hubsdk.interfaces.net.ITranNetworkManagerAdapter;

public class TranNetworkManager {

    private static final String TAG = TranNetworkManager.class.getSimpleName();

    private TranAospNetworkManager mAospService;
    private TranThubNetworkManager mThubService;


    /**
     * The TranInterfaceConfiguration for iface is returned exactly as the adapter produces it,
     * with no null handling here.
     */
    public TranInterfaceConfiguration getInterfaceConfig(String iface) {
        return getService("33131").getInterfaceConfig(iface);
    }

    /**
     * The two fields are filled independently, so the object built for one branch is kept even
     * after a call takes the other branch.
     */
    public ITranNetworkManagerAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubNetworkManager();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospNetworkManager();
            }
            return mAospService;
        }
    }

    public boolean isActive(String iface) {
        return getService("33161").isActive(iface);
    }

    public boolean isTetheringStarted() {
        return getService("33161").isTetheringStarted();
    }

    public String[] listInterfaces() {
        return getService("33161").listInterfaces();
    }

    public String[] listTetheredInterfaces() {
        return getService("33161").listTetheredInterfaces();
    }

    /**
     * Start and stop both use 33161 and pass fromIface and toIface in the same order.
     */
    public void startInterfaceForwarding(String fromIface, String toIface) {
        getService("33161").startInterfaceForwarding(fromIface, toIface);
    }

    public void stopInterfaceForwarding(String fromIface, String toIface) {
        getService("33161").stopInterfaceForwarding(fromIface, toIface);
    }
}
