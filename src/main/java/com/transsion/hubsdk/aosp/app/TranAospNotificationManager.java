/*
 * Adapts the platform NotificationManager to the hub SDK's notification interface, reaching its
 * non-public methods by reflection through TranDoorMan. The constructor fetches the manager once
 * from the context supplied by TranHubSdkManager. Every other method looks up its target method on
 * that manager's runtime class at each call, then invokes it with the caller's arguments.
 */
package com.transsion.hubsdk.aosp.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.app.ITranNotificationManagerAdapter;

import java.lang.reflect.Method;

public class TranAospNotificationManager implements ITranNotificationManagerAdapter {
    private NotificationManager mNotificationManager = null;
    private Context mContext = null;

    public TranAospNotificationManager() {
        if (mNotificationManager == null) {
            mContext = TranHubSdkManager.getContext();
            // Every reflective call below runs against this instance, and a null context from
            // getContext would throw here during construction.
            mNotificationManager =
                    (NotificationManager)
                            mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public int getZenMode() {
        Method getZenMode =
                TranDoorMan.getMethod(mNotificationManager.getClass(), "getZenMode");
        // The cast unboxes the reflective result into a primitive int, so a null result would
        // throw a NullPointerException instead of returning a mode.
        return (int)TranDoorMan.invokeMethod(getZenMode, mNotificationManager);
    }

    @Override
    public void setNotificationListenerAccessGranted(
            ComponentName listener, boolean enabled) {
        // The looked-up method takes a third boolean that is always passed as true below, so
        // callers only choose the listener and enabled.
        Method setNotificationListenerAccessGranted =
                TranDoorMan.getMethod(
                        mNotificationManager.getClass(),
                        "setNotificationListenerAccessGranted",
                        ComponentName.class,
                        boolean.class,
                        boolean.class);
        TranDoorMan.invokeMethod(
                setNotificationListenerAccessGranted, mNotificationManager, listener, enabled, true);
    }

    @Override
    public void setZenMode(int mode, Uri conditionId, String reason) {
        Method setZenMode =
                TranDoorMan.getMethod(
                        mNotificationManager.getClass(),
                        "setZenMode",
                        int.class,
                        Uri.class,
                        String.class);
        TranDoorMan.invokeMethod(setZenMode, mNotificationManager, mode, conditionId, reason);
    }

    @Override
    public void updateNotificationChannelForPackage(
            String pkg, int uid, NotificationChannel channel) {
        // The parameter types must match the declared signature exactly, including primitive int
        // rather than Integer, or the reflective lookup will not find the method.
        Method updateNotificationChannelForPackage =
                TranDoorMan.getMethod(
                        mNotificationManager.getClass(),
                        "updateNotificationChannelForPackage",
                        String.class,
                        int.class,
                        NotificationChannel.class);
        TranDoorMan.invokeMethod(
                updateNotificationChannelForPackage, mNotificationManager, pkg, uid, channel);
    }
}
