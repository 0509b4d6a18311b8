/*
 * Implements the window manager adapter through three routes. Keyguard dismissal and
 * gesture-exclusion listeners are delegated to a TranAospWindowManagerExt built from the SDK
 * context. Picture-mode queries and updates call methods on the object returned by the static
 * Instance method of a service class resolved by name. Private layout flags are edited by
 * reflection. Gesture-exclusion listeners are wrapped before delegation, and a map from each
 * caller listener to its wrapper lets unregistration hand the same wrapper back. Each reflective
 * path catches exceptions, logs them and falls back to an empty result or no effect.
 */
package com.transsion.hubsdk.aosp.view;

import android.graphics.Region;
import android.view.WindowManager;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.api.view.TranWindowManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.view.ITranWindowManagerAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranAospWindowManager implements ITranWindowManagerAdapter {

    private static final String TAG = TranAospWindowManager.class.getSimpleName();
    // ITranWindowManagerService.Instance()
    private static final String METHOD_NAME_INSTANCE = "Instance";
    /**
     * Resolved once when the class loads; each picture-mode call looks up Instance on it afresh
     * rather than caching the service object.
     */
    private static Class<?> sClassName = TranDoorMan.getClass("com.transsion.hubcore.server.wm.ITranWindowManagerService");
    /**
     * Holds the most recently wrapped listener. Unregister looks up the wrapper of its own
     * listener argument.
     */
    private TranAospGestureExclusionListener mAospGestureExclusionListener = null;
    /**
     * Keyed by the caller's listener, so lookup follows that listener's equals and hashCode.
     */
    private final Map<TranWindowManager.TranSystemGestureExclusionListener, TranAospGestureExclusionListener>
            mAospGestureExclusionListeners = new HashMap<>();
    private TranAospWindowManagerExt mManagerExt = new TranAospWindowManagerExt(TranHubSdkManager.getContext());

    /**
     * Inner adapter that forwards each exclusion change, with the display id and both regions
     * unchanged, to the wrapped caller listener.
     */
    public class TranAospGestureExclusionListener implements TranAospWindowManagerExt.TranSystemGestureExclusionListener {
        TranWindowManager.TranSystemGestureExclusionListener mExclusionListener;

        public TranAospGestureExclusionListener(TranWindowManager.TranSystemGestureExclusionListener listener) {
            mExclusionListener = listener;
        }

        @Override
        public void onSystemGestureExclusionChanged(int displayId, Region systemGestureExclusion,
                                                    Region systemGestureExclusionUnrestricted) {
            mExclusionListener.onSystemGestureExclusionChanged(displayId, systemGestureExclusion, systemGestureExclusionUnrestricted);
        }
    }

    @Override
    public void dismissKeyguard(TranWindowManager.TranKeyguardDismissCallback callback, CharSequence message) {
        // Each outcome is forwarded only when a callback was given; with a null callback the
        // dismissal still runs and its result is dropped.
        mManagerExt.dismissKeyguard(new TranAospWindowManagerExt.TranKeyguardDismissCallback() {
            @Override
            public void onDismissError() {
                if (callback != null) {
                    callback.onDismissError();
                }
            }

            @Override
            public void onDismissSucceeded() {
                if (callback != null) {
                    callback.onDismissSucceeded();
                }
            }

            @Override
            public void onDismissCancelled() {
                if (callback != null) {
                    callback.onDismissCancelled();
                }
            }
        }, message);
    }

    @Override
    public List<String> getTranPictureList(int mode) {
        List<String> pictureList = Collections.emptyList();

        try {
            // ITranWindowManagerService.Instance().getTranPictureList()
            Method method = TranDoorMan.getMethod(sClassName, METHOD_NAME_INSTANCE);
            Object o = TranDoorMan.invokeMethod(method, null);
            // The method is found on the runtime class of the service object, so a null result
            // from Instance surfaces as an exception handled below.
            Method method1 = TranDoorMan.getMethod(o.getClass(), "getTranPictureList", int.class);
            pictureList = (List<String>) TranDoorMan.invokeMethod(method1, o, mode);
        } catch (Exception e) {
            TranSdkLog.e(TAG, "getTranPictureList fail: " + e);
            // Any exception along the reflective chain yields an immutable empty list instead of
            // propagating to the caller.
            pictureList = Collections.emptyList();
        }
        return pictureList;
    }

    @Override
    public int[] getTranPictureSupportMode() {
        int[] supportModeArr = new int[0];
        try {
            // ITranWindowManagerService.Instance().getTranPictureSupportMode()
            Method method = TranDoorMan.getMethod(sClassName, METHOD_NAME_INSTANCE);
            Object o = TranDoorMan.invokeMethod(method, null);
            Method method1 = TranDoorMan.getMethod(o.getClass(), "getTranPictureSupportMode");
            supportModeArr = (int[]) TranDoorMan.invokeMethod(method1, o);
        } catch (Exception e) {
            TranSdkLog.e(TAG, "getTranPictureSupportMode fail: " + e);
            // Failures return a zero-length array rather than null.
            supportModeArr = new int[0];
        }
        return supportModeArr;
    }

    @Override
    public void registerSystemGestureExclusionListener(TranWindowManager.TranSystemGestureExclusionListener listener, int displayId) {
        if (listener != null) {
            // A fresh wrapper is built on each call, so registering the same listener again
            // replaces its map entry and only the newest wrapper can be unregistered.
            mAospGestureExclusionListener = new TranAospGestureExclusionListener(listener);
            mAospGestureExclusionListeners.put(listener, mAospGestureExclusionListener);
        }
        mManagerExt.registerSystemGestureExclusionListener(mAospGestureExclusionListener, displayId);
    }

    @Override
    public void setPrivateFlags(WindowManager.LayoutParams params) {
        Field hideFlag = TranDoorMan.getField(params.getClass(), "privateFlags");
        try {
            int oldFlags = hideFlag.getInt(params);
            // Adds the private hide flag bit
            hideFlag.set(params, oldFlags | 0x10);
        } catch (Exception e) {
            TranSdkLog.e(TAG, "setPrivateFlags fail: " + e);
        }
    }

    @Override
    public void setTranPictureMode(int mode, String name) {
        try {
            // ITranWindowManagerService.Instance().setTranPictureMode()
            Method method = TranDoorMan.getMethod(sClassName, METHOD_NAME_INSTANCE);
            Object o = TranDoorMan.invokeMethod(method, null);
            Method method1 = TranDoorMan.getMethod(o.getClass(), "setTranPictureMode",
                    int.class, String.class);
            // No result is read back, and a failure is only logged, so callers cannot tell whether
            // the mode was applied.
            TranDoorMan.invokeMethod(method1, o,
                    mode, name);
        } catch (Exception e) {
            TranSdkLog.e(TAG, "setTranPictureMode fail: " + e);
        }
    }

    @Override
    public void unregisterSystemGestureExclusionListener(TranWindowManager.TranSystemGestureExclusionListener listener, int displayId) {
        // The call is skipped when this listener was never wrapped.
        TranAospGestureExclusionListener wrapper = mAospGestureExclusionListeners.remove(listener);
        if (wrapper != null) {
            // The stored wrapper, the same object given to the extension at registration, is
            // passed back rather than the caller's listener.
            mManagerExt.unregisterSystemGestureExclusionListener(wrapper, displayId);
        }
    }

}
