/*
 * Declares activity-manager operations on running tasks, users and processes. Several methods read
 * values from an ActivityManager.RunningTaskInfo, such as display id, user id, windowing mode,
 * real activity, top activity type and visibility. Others register task-stack, user-switch and
 * process observers, query the current user and lock-task state, or act on packages and task ids.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.transsion.hubsdk.api.app.TranActivityManager;
import com.transsion.hubsdk.api.app.TranTaskStackListener;
import com.transsion.hubsdk.api.app.TranUserSwitchObserver;

public interface ITranActivityManagerAdapter {
    int getDisplayId(ActivityManager.RunningTaskInfo taskInfo);

    boolean isRequestChangeParams(String currentPackage, String currentActivity);

    void registerTaskStackListener(TranTaskStackListener listener);

    int getUserId(ActivityManager.RunningTaskInfo taskInfo);

    /**
     * Takes a windowing mode value rather than a task and reports whether that mode counts as
     * multi-window.
     */
    boolean inMultiWindowMode(int windowMode);

    Configuration getConfigurationExt(ActivityManager.RunningTaskInfo taskInfo);

    ActivityInfo getTopActivityInfo();

    int getTopActivityType(ActivityManager.RunningTaskInfo taskInfo);

    void setCurrentActivityKeepAwake();

    int getCurrentUser();

    ComponentName getRealActivity(ActivityManager.RunningTaskInfo taskInfo);

    void registerUserSwitchObserver(TranUserSwitchObserver userSwitchObserver, String tag);

    boolean startUserInBackground(int userId);

    /**
     * Registers an observer object; the same ITranProcessObserverInner is passed to
     * unRegisterProcessObserver to remove it.
     */
    void registerProcessObserver(TranActivityManager.ITranProcessObserverInner mObserverInner);

    void unRegisterProcessObserver(TranActivityManager.ITranProcessObserverInner mObserverInner);

    int getWindowingMode(ActivityManager.RunningTaskInfo taskInfo);

    boolean isInLockTaskMode();

    void toggleFreeformWindowingMode(int taskId);

    boolean setETControl(String appLevel, boolean startFlag);

    boolean isLowRamDeviceStatic();

    void forceStopPackage(String pkgName);

    void startTNE(String pkgName, long tag, int type, String desc);

    boolean isVisible(ActivityManager.RunningTaskInfo taskInfo);
}
