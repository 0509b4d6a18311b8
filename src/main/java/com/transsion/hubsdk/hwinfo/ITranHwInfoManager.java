/*
 * Declares the Binder interface for a remote service that reports device hardware details: sensor
 * and camera names, storage and memory data, and battery readings. Most queries return a String,
 * three battery queries return int, and three queries return lists. The nested Stub declares
 * asInterface for turning a binder into this interface, and Default implements the same methods
 * locally. In the bodies shown, every Stub and Default member, constructors included, throws
 * RuntimeException.
 */
package com.transsion.hubsdk.hwinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITranHwInfoManager extends IInterface {
    /**
     * Interface token that identifies this contract in Binder transactions; the client and the
     * service must use the same string.
     */
    String DESCRIPTOR = "com.transsion.hubsdk.hwinfo.ITranHwInfoManager";

    /**
     * Each method declares RemoteException because the call may cross into another process, so
     * callers must catch it or pass it on.
     */
    String tranGetAlsSensorName() throws RemoteException;

    String tranGetBackCameraName() throws RemoteException;

    /**
     * The three battery queries return raw int values; this interface defines no units for them.
     */
    int tranGetBatteryCapcity() throws RemoteException;

    int tranGetBatteryTemp() throws RemoteException;

    int tranGetBatteryVoltageNow() throws RemoteException;

    /**
     * Returns a String, so the version comes back as text rather than as a number.
     */
    String tranGetCtpFrimwareVersion() throws RemoteException;

    String tranGetCtpName() throws RemoteException;

    String tranGetCurrentFlash() throws RemoteException;

    String tranGetCurrentMemory() throws RemoteException;

    String tranGetEfuseState() throws RemoteException;

    String tranGetEmmcCid() throws RemoteException;

    String tranGetEmmcFwver() throws RemoteException;

    String tranGetEmmcHealth() throws RemoteException;

    String tranGetFingerprintName() throws RemoteException;

    String tranGetFrontCameraName() throws RemoteException;

    String tranGetFsStatus() throws RemoteException;

    String tranGetGSensorName() throws RemoteException;

    String tranGetGyroSensorName() throws RemoteException;

    /**
     * Returns a list of names instead of a single String, unlike the single-sensor queries.
     */
    List<String> tranGetImageSensorList() throws RemoteException;

    String tranGetLcmName() throws RemoteException;

    String tranGetMSensorName() throws RemoteException;

    /**
     * Camera names are fetched through separate methods, one per camera slot; there is no indexed
     * lookup.
     */
    String tranGetMain2CameraName() throws RemoteException;

    String tranGetMain3CameraName() throws RemoteException;

    String tranGetMain4CameraName() throws RemoteException;

    String tranGetProject() throws RemoteException;

    String tranGetPsSensorName() throws RemoteException;

    String tranGetSDInfo() throws RemoteException;

    /**
     * The only method here with a structured element type; TranSensorInfo must be parcelable
     * across Binder for this call to carry it.
     */
    List<TranSensorInfo> tranGetSensorList() throws RemoteException;

    String tranGetStorageHealthInfo() throws RemoteException;

    String tranGetSub2CameraName() throws RemoteException;

    /**
     * Returns a list, whereas tranGetCurrentMemory returns a single String.
     */
    List<String> tranGetSupportMemory() throws RemoteException;

     /**
      * Server-side base that extends Binder and implements every query. Its shown constructor
      * throws RuntimeException, so constructing any subclass also throws at the super call.
      */
     abstract class Stub extends Binder implements ITranHwInfoManager {
        public Stub() {
            throw new RuntimeException("Stub!");
        }

        /**
         * Converts a binder into this interface; this body throws RuntimeException for any
         * argument, null included.
         */
        public static ITranHwInfoManager asInterface(IBinder binder) {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            throw new RuntimeException("Stub!");
        }
    }

     /**
      * Implements all of the queries locally, but each body, including the constructor and
      * asBinder, throws RuntimeException.
      */
     class Default implements ITranHwInfoManager {
        public Default() {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetAlsSensorName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetBackCameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public int tranGetBatteryCapcity() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public int tranGetBatteryTemp() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public int tranGetBatteryVoltageNow() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetCtpFrimwareVersion() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetCtpName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetCurrentFlash() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetCurrentMemory() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetEfuseState() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetEmmcCid() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetEmmcFwver() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetEmmcHealth() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetFingerprintName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetFrontCameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetFsStatus() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetGSensorName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetGyroSensorName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public List<String> tranGetImageSensorList() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetLcmName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetMSensorName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetMain2CameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetMain3CameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetMain4CameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetProject() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetPsSensorName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetSDInfo() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        /**
         * Default's list-returning methods also throw, so no empty list is ever returned as a
         * fallback.
         */
        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public List<TranSensorInfo> tranGetSensorList() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetStorageHealthInfo() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public String tranGetSub2CameraName() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hwinfo.ITranHwInfoManager
        public List<String> tranGetSupportMemory() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }
    }
}
