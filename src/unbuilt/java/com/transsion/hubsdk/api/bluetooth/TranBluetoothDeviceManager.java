/*
 * Routes Bluetooth device operations on a given BluetoothDevice to an adapter chosen by
 * getService: bonding, unbonding, connection state and battery level. getService logs which
 * adapter it picks. It returns the Thub-backed one when TranVersion.isIntegratedThubCore accepts
 * the version string and the AOSP-backed one otherwise, creating either on first use and caching
 * it. createBond and isConnected pass one version string, while getBatteryLevel and removeBond
 * pass another, so they may be served by different adapters.
 */
package com.transsion.hubsdk.api.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.transsion.hubsdk.aosp.bluetooth.TranAospBluetoothDevice;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.bluetooth.TranThubBluetoothDevice;
import com.transsion.hubsdk.interfaces.bluetooth.ITranBluetoothDeviceAdapter;

public class TranBluetoothDeviceManager {
    private static final String TAG = TranBluetoothDeviceManager.class.getSimpleName();
    private TranAospBluetoothDevice mAospService;
    private TranThubBluetoothDevice mThubService;

    public boolean createBond(BluetoothDevice device) {
        return getService("33141").createBond(device);
    }

    public int getBatteryLevel(BluetoothDevice device) {
        return getService("33161").getBatteryLevel(device);
    }

    /**
     * The early return inside each null check returns the object just created, which is the same
     * result as the return after it.
     */
    public ITranBluetoothDeviceAdapter getService(String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            TranSdkLog.i(TAG, "TranThubBluetoothDevice");
            if (mThubService == null) {
                mThubService = new TranThubBluetoothDevice();
                return mThubService;
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospBluetoothDevice");
            if (mAospService == null) {
                mAospService = new TranAospBluetoothDevice();
                return mAospService;
            }
            return mAospService;
        }
    }

    public boolean isConnected(BluetoothDevice device) {
        return getService("33141").isConnected(device);
    }

    public boolean removeBond(BluetoothDevice device) {
        return getService("33161").removeBond(device);
    }
}
