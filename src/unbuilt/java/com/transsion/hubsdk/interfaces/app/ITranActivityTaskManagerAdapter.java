/*
 * Declares activity-task-manager operations, most of them about multi-window. They query support
 * and state, read window modes, configs and black or white lists for each package, and start
 * multi-window for a task. Other groups read tasks by display, status or package, supply
 * SurfaceControl leashes and fixed-rotation transactions, and report keyguard, IME and per-display
 * mute state.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.view.SurfaceControl;

import com.transsion.hubsdk.api.app.ITranActivityController;
import com.transsion.hubsdk.api.app.TranActivityTaskManager;
import com.transsion.hubsdk.api.app.TranRootTaskInfo;

import java.util.List;

public interface ITranActivityTaskManagerAdapter {
    boolean removeTask(int taskId);

    void startCurrentAppInMultiWindow(boolean showFreeSplit, int taskId);

    /**
     * Besides the task id, this takes the target bounds and a
     * TranWindowContainerTransactionCallback.
     */
    void hookStartMultiWindow(int taskId, Rect toBounds,
                                   TranActivityTaskManager.TranWindowContainerTransactionCallback
                                           transactionCallback);

    boolean isSupportMultiWindow();

    boolean hasMultiWindow();

    Rect hookGetMultiWindowDefaultRect(int taskId);

    void hookStartActivityResult(int result, Rect rect);

    void hookSetMultiWindowDefaultRectResult(Rect rect);

    int getGivenPkgWindowModeForCls(String pkgName, String clsName);

    int getGivenPkgWindowMode(String pkgName);

    boolean getVideoNotFullscreen(String packageName);

    int getTaskIdByPkg(String pkg);

    boolean isPinnedMode();

    /**
     * Selects a root task by status, type and display id and returns it wrapped as
     * TranRootTaskInfo.
     */
    TranRootTaskInfo getRootTaskInfoOnDisplay(int status, int type, int displayId);

    boolean isKeyguardLocking();

    ComponentName getTopActivityComponent();

    ActivityManager.RunningTaskInfo getTopTask(int displayId);

    int getTaskOrientation(int taskId);

    ActivityManager.RunningTaskInfo getMultiWinTopTask(int displayId, int status);

    /**
     * Takes a SurfaceControl, two float arrays and a rotation;
     * clearFinishFixedRotationWithTransaction takes no arguments.
     */
    void setFinishFixedRotationWithTransaction(
            SurfaceControl surfaceControl, float[] mTempFloats, float[] floats, int rotation);

    void clearFinishFixedRotationWithTransaction();

    String getFocusedWinPkgName();

    List<String> getMultiWindowBlackList();

    void removeRootTasksInWindowingModes(int[] windowMode);

    /**
     * Takes the four edges of a rectangle plus whether to round its bottom, and returns a
     * SurfaceControl.
     */
    SurfaceControl getDragAndZoomBgLeash(int left, int top, int right, int bottom, boolean roundBottom);

    String getMultiWindowVersion();

    /**
     * num caps how many tasks are returned; the flags choose visible-only filtering and whether
     * intent extras are kept.
     */
    List<ActivityManager.RunningTaskInfo> getTasks(int num, boolean filterOnlyVisible, boolean keepIntentExtra);

    int getStackInfoTaskId(String topApp);

    /**
     * Takes a task id from getStackInfoTaskId-style lookups and a fullscreen flag, returning a
     * HardwareBuffer.
     */
    HardwareBuffer getHardwareBuffer(int stackInfoTaskId, boolean isFullscreen);

    boolean activityInMultiWindow(String topApp);

    Bundle getMultiWindowParams(String packageName);

    void setMultiWindowAcquireFocus(int stackInfoTaskId, boolean acquireFocus);

    boolean isIMEShowing();

    boolean taskInMultiWindowById(int taskId);

    boolean getNeedExit(String pkgName);

    void setActivityController(ITranActivityController controller, boolean imAlwaysController);

    void hookShowBlurLayerFinish();

    void hookReparentToDefaultDisplay(int mShowTid, int defaultDisplay);

    void updateZBoostTaskIdWhenToSplit(int stackInfoTaskId);

    int getPackageUserId(String packageName);

    String getMultiDisplayAreaTopPackageV4(int taskId, int displayId);

    /**
     * This no-argument form differs from taskInMultiWindowById and activityInMultiWindow, which
     * check one task id or top app.
     */
    boolean inMultiWindowMode();

    void setMultiWindowBlackListToSystem(List<String> blackList);

    SurfaceControl getDefaultRootLeash();

    void addAnimationIconLayer(SurfaceControl leash);

    void setMultiWindowConfigToSystem(String packageName, List<String> configs);

    void setMultiWindowWhiteListToSystem(List<String> whiteList);

    void boostSceneStart(int delayTimeInMs);

    /**
     * Mute state is set and read per display id, paired with getMuteStateV4.
     */
    void setMuteStateV4(boolean enabled, int displayId);

    boolean getMuteStateV4(int displayId);

    /**
     * Returns recent tasks for one user, at most maxNum, filtered by flags.
     */
    List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags, int userId);

    boolean isTheMainScreen(String packageName, String className);
}
