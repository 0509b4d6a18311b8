/*
 * Exposes the hardware-information queries as static methods with the same names and return types
 * as the remote ITranHwInfoManager interface, along with a constructor that takes a Context and
 * that interface. The static methods take no arguments and need no instance. In the bodies shown,
 * the constructor and every static method throw RuntimeException, so nothing here returns a value.
 */
package com.transsion.hubsdk.hwinfo;

import android.content.Context;

import java.util.List;

public class TranHwInfoManager {
    /**
     * Takes a Context and a service interface, but the shown body throws RuntimeException before
     * storing either, and the static methods do not depend on an instance.
     */
    public TranHwInfoManager(Context context, ITranHwInfoManager manager) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Unlike the interface methods, the static ones declare no RemoteException, so callers need no
     * try block for it; they still throw RuntimeException here.
     */
    public static String tranGetProject() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetSDInfo() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetStorageHealthInfo() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetFsStatus() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetEmmcHealth() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetEmmcCid() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetEmmcFwver() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetCurrentMemory() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The list-returning queries throw as well, so callers never receive an empty list.
     */
    public static List<String> tranGetSupportMemory() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetCurrentFlash() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetMSensorName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetGSensorName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetGyroSensorName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetAlsSensorName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetPsSensorName() {
        throw new RuntimeException("Stub!");
    }

    public static List<String> tranGetImageSensorList() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Battery queries return int, and no units are defined for them here or in the interface.
     */
    public static int tranGetBatteryVoltageNow() {
        throw new RuntimeException("Stub!");
    }

    public static int tranGetBatteryTemp() {
        throw new RuntimeException("Stub!");
    }

    public static int tranGetBatteryCapcity() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetCtpName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetCtpFrimwareVersion() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns TranSensorInfo elements, the same element type that the interface method returns.
     */
    public static List<TranSensorInfo> tranGetSensorList() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetMain2CameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetSub2CameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetMain3CameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetMain4CameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetBackCameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetFrontCameraName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetLcmName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetFingerprintName() {
        throw new RuntimeException("Stub!");
    }

    public static String tranGetEfuseState() {
        throw new RuntimeException("Stub!");
    }
}
