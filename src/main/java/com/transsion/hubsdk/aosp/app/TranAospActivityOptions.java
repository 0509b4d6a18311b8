/*
 * Calls three ActivityOptions members through reflection against the platform class resolved once
 * at class load: building options from a Bundle, and setting a launch task id or windowing mode on
 * a given instance. Each method looks up its Method per call, forces access, invokes it and
 * catches any Throwable, logging it instead of throwing.
 */
package com.transsion.hubsdk.aosp.app;

import android.app.ActivityOptions;
import android.os.Bundle;

import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.app.ITranActivityOptionsAdapter;

import java.lang.reflect.Method;

public class TranAospActivityOptions implements ITranActivityOptionsAdapter {
    private static final String TAG = TranAospActivityOptions.class.getSimpleName();
    private static Class<?> sClassName = TranDoorMan.getClass("android.app.ActivityOptions");

    @Override
    public ActivityOptions fromBundle(Bundle bOptions) {
        ActivityOptions activityOptions = null;
        try {
            Method method = TranDoorMan.getMethod(sClassName, "fromBundle", Bundle.class);
            method.setAccessible(true);
            // Invoked statically with a null receiver; the result stays null if lookup or
            // invocation fails or the returned object is not an ActivityOptions.
            Object obj = method.invoke(null, bOptions);
            if (obj != null && obj instanceof ActivityOptions) {
                activityOptions = (ActivityOptions) obj;
            }
        } catch (Throwable e) {
            TranSdkLog.e(TAG, "fromBundle fail:" + e);
        }
        return activityOptions;
    }

    @Override
    public void setLaunchTaskId(ActivityOptions options, int taskId) {
        try {
            Method method = TranDoorMan.getMethod(sClassName, "setLaunchTaskId", int.class);
            method.setAccessible(true);
            // Changes options in place; on failure it is left unchanged and the error is only
            // logged.
            method.invoke(options, taskId);
        } catch (Throwable e) {
            TranSdkLog.e(TAG, "setLaunchTaskId fail:" + e);
        }
    }

    @Override
    public void setLaunchWindowingMode(ActivityOptions options, int windowingMode) {
        try {
            Method method = TranDoorMan.getMethod(sClassName, "setLaunchWindowingMode", int.class);
            method.setAccessible(true);
            method.invoke(options, windowingMode);
        } catch (Throwable e) {
            TranSdkLog.e(TAG, "setLaunchWindowingMode fail:" + e);
        }
    }

}
