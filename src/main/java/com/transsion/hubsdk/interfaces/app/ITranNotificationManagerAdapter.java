/*
 * Declares notification-manager operations: granting listener access, reading and setting zen
 * mode, and updating a notification channel for a package identified by name and uid.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.net.Uri;

public interface ITranNotificationManagerAdapter {
    void setNotificationListenerAccessGranted(ComponentName listener, boolean granted);

    int getZenMode();

    void updateNotificationChannelForPackage(String pkg, int uid, NotificationChannel channel);

    void setZenMode(int mode, Uri conditionId, String reason);
}
