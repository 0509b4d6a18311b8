/*
 * Exposes per-user Context operations by forwarding them to an adapter from getService: building a
 * package context for a user, registering a receiver for a user, starting an activity as a user
 * and reading a context's display id. getService returns a cached Thub-backed adapter when
 * TranVersion.isIntegratedThubCore accepts the version string, and a cached AOSP-backed adapter
 * otherwise, building each lazily. Only createPackageContextAsUser validates its arguments before
 * forwarding; the other methods pass everything through unchanged.
 */
package com.transsion.hubsdk.api.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.transsion.hubsdk.aosp.content.TranAospContext;
import com.transsion.hubsdk.api.content.pm.TranPackageManager;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.content.TranThubContext;
import com.transsion.hubsdk.interfaces.content.ITranContextAdapter;

public class TranContextExt {

    private static final String TAG = TranPackageManager.class.getSimpleName();

    private ITranContextAdapter mThubService;
    private ITranContextAdapter mAospService;


    /**
     * These checks run before any adapter is created. A null packageName throws
     * NullPointerException, since the NonNull annotation enforces nothing at runtime. flags must
     * lie in 0 to Integer.MAX_VALUE - 1: flags -1 or Integer.MAX_VALUE throws
     * IllegalArgumentException, while 0 passes. user is not checked. NameNotFoundException can
     * only come from the adapter.
     */
    public Context createPackageContextAsUser(Context context, @NonNull String packageName, int flags, @NonNull UserHandle user) throws PackageManager.NameNotFoundException {
        if (packageName == null) {
            throw new NullPointerException("package name should not be null");
        }
        if (flags < 0 || flags >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("input flag wrong");
        }
        return getService("33161").createPackageContextAsUser(context, packageName, flags, user);
    }

    public int getDisplayId(Context context) {
        return getService("33151").getDisplayId(context);
    }

    public ITranContextAdapter getService(String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubContext();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospContext();
            }
            return mAospService;
        }
    }

    public Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        return getService("33141").registerReceiverAsUser(context, receiver, user, filter, broadcastPermission, scheduler);
    }

    /**
     * This overload with options and the one without pass different version strings, so they may
     * resolve to different adapters.
     */
    public void startActivityAsUser(Context context, @NonNull @RequiresPermission Intent intent, @Nullable Bundle options, @NonNull UserHandle userId) {
        getService("33141").startActivityAsUser(context, intent, options, userId);
    }

    public void startActivityAsUser(Context context, @NonNull @RequiresPermission Intent intent, @NonNull UserHandle userId) {
        getService("33131").startActivityAsUser(context, intent, userId);
    }
}
