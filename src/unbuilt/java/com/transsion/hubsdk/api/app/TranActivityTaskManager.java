/*
 * Front for task and multi-window operations, passing each call to an adapter picked by
 * getService. Every method of the class other than getService asks for an adapter with a fixed
 * version code. getService returns a cached Thub-backed adapter, built on first use, when
 * TranVersion says the integrated core covers that code; otherwise it returns a cached AOSP-backed
 * one. Several methods check their arguments first and throw IllegalArgumentException before any
 * adapter is picked or built, so a rejected call leaves both caches untouched.
 */
package com.transsion.hubsdk.api.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceControl;

import com.transsion.hubsdk.aosp.app.TranAospActivityTaskManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.app.TranThubActivityTaskManager;
import com.transsion.hubsdk.interfaces.app.ITranActivityTaskManagerAdapter;

import java.util.List;

public class TranActivityTaskManager {

    private static final String TAG = TranActivityTaskManager.class.getSimpleName();
    private TranThubActivityTaskManager mThubService;
    private TranAospActivityTaskManager mAospService;

    public boolean activityInMultiWindow(String pkgName) {
        // A null package name is rejected here rather than passed on to the adapter.
        if (pkgName == null) {
            throw new IllegalArgumentException("pkgName cannot be null");
        }
        return getService("33141").activityInMultiWindow(pkgName);
    }

    public void addAnimationIconLayer(SurfaceControl leash) {
        // A null leash throws before any adapter lookup.
        if (leash == null) {
            throw new IllegalArgumentException("illegal parameter surface control");
        }
        getService("33171").addAnimationIconLayer(leash);
    }

    public static final int BOOST_SCENE_4 = 4;

    public void boostSceneStart(int scene) {
        // Valid scenes run from 0 to Integer.MAX_VALUE - 1. For example, -1 and Integer.MAX_VALUE
        // both throw, while BOOST_SCENE_4 (4) passes.
        if (scene < 0 || scene >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("illegal parameter scene");
        }
        getService("33171").boostSceneStart(scene);
    }

    /**
     * Counterpart of setFinishFixedRotationWithTransaction. Both use the same version code, so
     * they reach the same kind of adapter.
     */
    public void clearFinishFixedRotationWithTransaction() {
        getService("33171").clearFinishFixedRotationWithTransaction();
    }

    public SurfaceControl getDefaultRootLeash() {
        return getService("33171").getDefaultRootLeash();
    }

    public SurfaceControl getDragAndZoomBgLeash(int w, int h, int visibilityX, int visibilityY, boolean isLightMode) {
        // Only negative sizes are rejected: a width or height of 0 passes. The visibility
        // coordinates and the light mode flag are not checked at all.
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("illegal parameters width or height");
        }
        return getService("33171").getDragAndZoomBgLeash(w, h, visibilityX, visibilityY, isLightMode);
    }

    @TranLevel(level = 1)
    public String getFocusedWinPkgName() {
        // This call logs through android.util.Log directly, unlike getService, which uses
        // TranSdkLog.
        Log.i(TAG, "tran getFocusedWinPkgName");
        return getService("33101").getFocusedWinPkgName();
    }

    /**
     * There is no null check on pkgName here, unlike activityInMultiWindow, so null goes straight
     * to the adapter.
     */
    public int getGivenPkgWindowMode(String pkgName) {
        return getService("33141").getGivenPkgWindowMode(pkgName);
    }

    public int getGivenPkgWindowModeForCls(String pkgName, String className) {
        return getService("33141").getGivenPkgWindowModeForCls(pkgName, className);
    }

    public HardwareBuffer getHardwareBuffer(int maxWidth, boolean isZenMode) {
        return getService("33141").getHardwareBuffer(maxWidth, isZenMode);
    }

    public String getMultiDisplayAreaTopPackageV4(int windowingMode, int displayId) {
        return getService("33171").getMultiDisplayAreaTopPackageV4(windowingMode, displayId);
    }

    public ActivityManager.RunningTaskInfo getMultiWinTopTask(int windowingMode, int activityType) {
        return getService("33171").getMultiWinTopTask(windowingMode, activityType);
    }

    public List<String> getMultiWindowBlackList() {
        return getService("33141").getMultiWindowBlackList();
    }

    public Bundle getMultiWindowParams(String pkgName) {
        return getService("33161").getMultiWindowParams(pkgName);
    }

    public String getMultiWindowVersion() {
        return getService("33141").getMultiWindowVersion();
    }

    public boolean getMuteStateV4(int taskId) {
        return getService("33171").getMuteStateV4(taskId);
    }

    public boolean getNeedExit(String pkgName) {
        return getService("33141").getNeedExit(pkgName);
    }

    public int getPackageUserId(String packageName) {
        return getService("33141").getPackageUserId(packageName);
    }

    @TranLevel(level = 1)
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags, int userId) {
        return getService("33101").getRecentTasks(maxNum, flags, userId);
    }

    public TranRootTaskInfo getRootTaskInfoOnDisplay(int windowingMode, int activityType,int displayId) {
        return getService("33161").getRootTaskInfoOnDisplay(windowingMode,activityType,displayId);
    }

    /**
     * The adapter kind that the version code selects is created once and cached in its field; the
     * other field stays null until some call selects it. Both kinds share the
     * ITranActivityTaskManagerAdapter interface, so callers get the same type back either way.
     */
    public ITranActivityTaskManagerAdapter getService(String versionCode) {
        if (TranVersion.isIntegratedThubCore(versionCode)) {
            TranSdkLog.i(TAG, "TranThubActivityTaskManager");
            if (mThubService == null) {
                mThubService = new TranThubActivityTaskManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospActivityTaskManager");
            if (mAospService == null) {
                mAospService = new TranAospActivityTaskManager();
            }
            return mAospService;
        }
    }

    public int getStackInfoTaskId(String pkgName) {
        return getService("33141").getStackInfoTaskId(pkgName);
    }

    public int getTaskIdByPkg(String pkgName) {
        return getService("33141").getTaskIdByPkg(pkgName);
    }

    public int getTaskOrientation(int taskId) {
        return getService("33171").getTaskOrientation(taskId);
    }

    /**
     * Implementations receive a task id and a SurfaceControl.Transaction through
     * onTransactionReady. This class only passes the callback on to the adapter in
     * hookStartMultiWindow.
     */
    public interface TranWindowContainerTransactionCallback {
        void onTransactionReady(int mTaskId, SurfaceControl.Transaction t);
    }

    public void getTasks(int maxNum, boolean filterOnlyVisibleRecents, boolean keepIntentExtra) {
        getService("33171").getTasks(maxNum, filterOnlyVisibleRecents, keepIntentExtra);
    }

    @TranLevel(level = 1)
    public ComponentName getTopActivityComponent() {
        Log.i(TAG, "tran getTopActivityComponent");
        return getService("33101").getTopActivityComponent();
    }

    public ActivityManager.RunningTaskInfo getTopTask(int displayId) {
        return getService("33171").getTopTask(displayId);
    }

    public boolean getVideoNotFullscreen(String pkgName) {
        return getService("33141").getVideoNotFullscreen(pkgName);
    }

    public boolean hasMultiWindow() {
        return getService("33161").hasMultiWindow();
    }

    public Rect hookGetMultiWindowDefaultRect(int windowingOrientation) {
        // Only -1, 0 and 1 are accepted as the orientation. Any other value, such as 2, throws
        // before the adapter is reached.
        if (windowingOrientation != -1 && windowingOrientation != 0 && windowingOrientation != 1) {
            throw new IllegalArgumentException("invalid orientation type");
        }
        return getService("33141").hookGetMultiWindowDefaultRect(windowingOrientation);
    }

    public void hookReparentToDefaultDisplay(int taskId, int windowingMode) {
        getService("33171").hookReparentToDefaultDisplay(taskId, windowingMode);
    }

    public void hookSetMultiWindowDefaultRectResult(Rect defaultTaskRect) {
        // A null rect throws here; otherwise the rect is passed to the adapter.
        if (defaultTaskRect == null) {
            throw new IllegalArgumentException("illegal parameter rect");
        }
        getService("33171").hookSetMultiWindowDefaultRectResult(defaultTaskRect);
    }

    public void hookShowBlurLayerFinish() {
        getService("33171").hookShowBlurLayerFinish();
    }

    public void hookStartActivityResult(int taskId, Rect location) {
        // Only the location is checked. Any task id, including a negative one, is passed on as it
        // is.
        if (location == null) {
            throw new IllegalArgumentException("illegal parameter location");
        }
        getService("33171").hookStartActivityResult(taskId, location);
    }

    public void hookStartMultiWindow(int taskId, Rect chosenBounds, TranWindowContainerTransactionCallback mCallback) {
        // A negative task id throws, but chosenBounds and the callback are passed on without a
        // null check.
        if (taskId < 0) {
            throw new IllegalArgumentException("invalid task id");
        }
        getService("33141").hookStartMultiWindow(taskId, chosenBounds, mCallback);
    }

    @TranLevel(level = 2)
    public boolean inMultiWindowMode() {
        Log.i(TAG, "tran inMultiWindowMode");
        return getService("33101").inMultiWindowMode();
    }

    @TranLevel(level = 1)
    public boolean isIMEShowing() {
        Log.i(TAG, "tran isIMEShowing");
        return getService("33101").isIMEShowing();
    }

    public boolean isKeyguardLocking() {
        return getService("33171").isKeyguardLocking();
    }

    public boolean isPinnedMode() {
        return getService("33171").isPinnedMode();
    }

    public boolean isSupportMultiWindow() {
        return getService("33141").isSupportMultiWindow();
    }

    public boolean isTheMainScreen(String packageName, String displayName) {
        return getService("33141").isTheMainScreen(packageName, displayName);
    }

    @TranLevel(level = 2)
    public void removeRootTasksInWindowingModes(int[] windowingModes) {
        // Unlike removeTask below, this logs nothing before sending on the mode array, and the
        // array is not checked for null.
        getService("33101").removeRootTasksInWindowingModes(windowingModes);
    }

    @TranLevel(level = 2)
    public boolean removeTask(int taskId) {
        Log.i(TAG, "tran removeTask");
        return getService("33101").removeTask(taskId);
    }

    public void setActivityController(ITranActivityController controller, boolean imAMonkey) {
        getService("33101").setActivityController(controller, imAMonkey);
    }

    public void setFinishFixedRotationWithTransaction(SurfaceControl backgroundLeash, float[] fromLetterboxPosition, float[] fromLetterboxScale, int fromRotation) {
        // All three references must be non-null. fromRotation and the lengths of the two float
        // arrays are not checked.
        if (backgroundLeash == null || fromLetterboxPosition == null || fromLetterboxScale == null) {
            throw new IllegalArgumentException("illegal parameters");
        }
        getService("33171").setFinishFixedRotationWithTransaction(backgroundLeash, fromLetterboxPosition, fromLetterboxScale, fromRotation);
    }

    public void setMultiWindowAcquireFocus(int taskId, boolean status) {
        getService("33171").setMultiWindowAcquireFocus(taskId, status);
    }

    public void setMultiWindowBlackListToSystem(List<String> list) {
        // A null list throws, while an empty list is passed on like any other.
        if (list == null) {
            throw new IllegalArgumentException("illegal parameter list");
        }
        getService("33171").setMultiWindowBlackListToSystem(list);
    }

    public void setMultiWindowConfigToSystem(String resource, List<String> list) {
        // A null resource or a null list throws. An empty string or an empty list is still passed
        // on.
        if (list == null || resource == null) {
            throw new IllegalArgumentException("illegal parameters");
        }
        getService("33171").setMultiWindowConfigToSystem(resource, list);
    }

    public void setMultiWindowWhiteListToSystem(List<String> list) {
        // The same rule as the blacklist setter: null throws, and an empty list is passed on.
        if (list == null) {
            throw new IllegalArgumentException("illegal parameter list");
        }
        getService("33171").setMultiWindowWhiteListToSystem(list);
    }

    public void setMuteStateV4(boolean state, int taskId) {
        getService("33171").setMuteStateV4(state, taskId);
    }

    /**
     * Neither argument is checked here; the trigger mode is passed on as given.
     */
    public void startCurrentAppInMultiWindow(boolean lightMode, int mTriggerMode) {
        getService("33141").startCurrentAppInMultiWindow(lightMode, mTriggerMode);
    }

    public boolean taskInMultiWindowById(int taskId) {
        // Task id 0 is accepted; only negative ids throw.
        if (taskId < 0) {
            throw new IllegalArgumentException("invalid task id");
        }
        return getService("33141").taskInMultiWindowById(taskId);
    }

    public void updateZBoostTaskIdWhenToSplit(int taskId) {
        // The task id is passed on without a range check, unlike in taskInMultiWindowById above.
        getService("33171").updateZBoostTaskIdWhenToSplit(taskId);
    }
}
