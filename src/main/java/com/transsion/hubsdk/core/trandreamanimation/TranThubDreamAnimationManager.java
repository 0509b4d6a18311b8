/*
 * Bridges the public dream-animation callback API to the hub's own dream-animation manager. Each
 * caller callback is wrapped in a hub-side callback that forwards events, and mCallbacks maps the
 * caller's object to its wrapper so that the same wrapper can later be unregistered. The overloads
 * without a user id delegate using the current user id.
 */
package com.transsion.hubsdk.core.trandreamanimation;

import android.util.ArrayMap;

import androidx.annotation.VisibleForTesting;

import com.transsion.hubsdk.api.os.TranUserHandle;
import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.trandreamanimation.ITranDreamAnimationManagerAdapter;

public class TranThubDreamAnimationManager implements ITranDreamAnimationManagerAdapter {
    private static final String TAG = TranThubDreamAnimationManager.class.getSimpleName();

    /**
     * Keyed by the caller's callback, so one caller object has at most one live wrapper. The
     * stored wrapper is what the hub manager holds, and unregistering needs that wrapper, not the
     * caller's object.
     */
    private final ArrayMap<TranDreamAnimationManager.CallBack,
            com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack> mCallbacks =
            new ArrayMap<>();
    private final Object mLock = new Object();

    /**
     * Created in the constructor and replaceable through setService. Wrappers already registered
     * stay with whichever instance they were registered on.
     */
    private com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager mTranDreamAnimationManager = null;

    public TranThubDreamAnimationManager() {
        mTranDreamAnimationManager = new com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager();
    }

    @Override
    public void registerCallback(TranDreamAnimationManager.CallBack callback) {
        registerCallback(callback, TranUserHandle.myUserId());
    }

    @Override
    public void registerCallback(TranDreamAnimationManager.CallBack callback, int userId) {

        if (callback == null) {
            TranSdkLog.w(TAG, "CallBack is not available while register.");
            return;
        }

        // Forwards each event integer unchanged to the caller's callback.
        com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack iCallback =
                new com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack() {
            @Override
            public void onDreamAnimationEvent(int event) {
                callback.onDreamAnimationEvent(event);
            }
        };

        // put returns the earlier wrapper for the same callback. Unregistering that wrapper before
        // registering the new one keeps a callback registered twice from receiving each event
        // twice.
        com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack previous =
                mCallbacks.put(callback, iCallback);
        if (previous != null) {
            mTranDreamAnimationManager.unRegisterCallback(previous);
        }

        mTranDreamAnimationManager.registerCallback(iCallback);
    }

    @VisibleForTesting
    public void setService(com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager tranDreamAnimationManager) {
        mTranDreamAnimationManager = tranDreamAnimationManager;
    }

    @Override
    public void unRegisterCallback(TranDreamAnimationManager.CallBack callback) {
        unRegisterCallback(callback, TranUserHandle.myUserId());
    }


    @Override
    public void unRegisterCallback(TranDreamAnimationManager.CallBack callback, int userId) {
        if (callback == null) {
            TranSdkLog.w(TAG, "CallBack is not available while unregister.");
            return;
        }
        // The lookup must come before remove, otherwise the wrapper the hub manager holds would no
        // longer be reachable.
        mTranDreamAnimationManager.unRegisterCallback(mCallbacks.get(callback));
        mCallbacks.remove(callback);
    }
}
