/*
 * Declares operations on a given BluetoothDevice: creating or removing a bond, and reading its
 * battery level and connection state.
 */
package com.transsion.hubsdk.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ITranBluetoothDeviceAdapter {
    boolean removeBond(BluetoothDevice device);

    boolean createBond(BluetoothDevice device);

    int getBatteryLevel(BluetoothDevice bluetoothDevice);

    boolean isConnected(BluetoothDevice bluetoothDevice);
}
