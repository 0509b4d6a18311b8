/*
 * Declares Context operations that act for a given UserHandle, each taking the Context to act on
 * as its first argument. They cover starting activities, creating a package context, registering a
 * broadcast receiver and reading the display id.
 */
package com.transsion.hubsdk.interfaces.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ITranContextAdapter {
    void startActivityAsUser(Context context, @NonNull Intent intent, @Nullable Bundle options,
                             @NonNull UserHandle user);

    int getDisplayId(Context context);

    /**
     * Same as the four-argument startActivityAsUser but with no options Bundle.
     */
    void startActivityAsUser(Context context, @NonNull Intent intent, @NonNull UserHandle user);

    Context createPackageContextAsUser(Context context, @NonNull String packageName,
                                       int flags, @NonNull UserHandle user);

    /**
     * broadcastPermission and scheduler may be null, per their annotations, while receiver, user
     * and filter carry no such marking.
     */
    Intent registerReceiverAsUser(
            Context context,
            BroadcastReceiver receiver,
            UserHandle user,
            IntentFilter filter,
            @Nullable String broadcastPermission,
            @Nullable Handler scheduler);
}
