/*
 * Forwards window-related requests to a remote window service, fetched once per instance under the
 * window service name. It covers picture-mode queries, keyguard dismissal and system gesture
 * exclusion listeners. Client callbacks are wrapped in Binder stub classes so the service can call
 * back across processes, and each wrapper relays to the client object it holds. Gesture wrappers
 * are stored in a map keyed by client listener, so unregister must receive the same listener
 * object that was registered. RemoteException is caught in every remote call and is logged or
 * printed, never passed on.
 */
package com.transsion.hubsdk.core.view;

import android.content.Context;
import android.graphics.Region;
import android.os.RemoteException;
import android.view.WindowManager;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.api.view.TranWindowManager.TranKeyguardDismissCallback;
import com.transsion.hubsdk.api.view.TranWindowManager.TranSystemGestureExclusionListener;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.view.ITranWindowManagerAdapter;
import com.transsion.hubsdk.internal.policy.ITranKeyguardDismissCallback;
import com.transsion.hubsdk.view.ITranSystemGestureExclusionListener;
import com.transsion.hubsdk.view.ITranWindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranThubWindowManager implements ITranWindowManagerAdapter {

    private static final String TAG = TranThubWindowManager.class.getSimpleName();

    private ITranWindowManager mService = ITranWindowManager.Stub.asInterface(
            TranServiceManager.getServiceIBinder(Context.WINDOW_SERVICE));

    /**
     * Holds only the most recently created wrapper; unregistering reads the map, not this field.
     */
    private TranGestureExclusionListener mTranGestureExclusionListener = null;

    /**
     * Registering the same client listener twice replaces the stored wrapper, and a later
     * unregister sends only the newer one.
     */
    private final Map<TranSystemGestureExclusionListener, TranGestureExclusionListener>
            mGestureExclusionWrappers = new HashMap<>();

    /**
     * Leaves the layout params unchanged; the body is empty.
     */
    @Override
    public void setPrivateFlags(WindowManager.LayoutParams lp) {

    }

    /**
     * Returns null when the remote call throws, so callers must handle null as well as the array
     * from the service.
     */
    @Override
    public int[] getTranPictureSupportMode() {
        try {
            return mService.getTranPictureSupportMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setTranPictureMode(int value, String packageName) {
        try {
            mService.setTranPictureMode(value,packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same null-on-failure rule as getTranPictureSupportMode.
     */
    @Override
    public List<String> getTranPictureList(int value) {
        try {
            return mService.getTranPictureList(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null callback sends nothing to the service. Otherwise a fresh wrapper is created on each
     * call, so each dismissal reports to its own callback.
     */
    @Override
    public void dismissKeyguard(TranKeyguardDismissCallback callback, CharSequence message) {
        if (callback != null) {
            try {
                TranKeyguardDismissListener listener = new TranKeyguardDismissListener(callback);
                mService.dismissKeyguard(listener, message);
            } catch (RemoteException e) {
                TranSdkLog.e(TAG, "dismissKeyguard fail" + e);
            }
        }
    }

    /**
     * Binder-side callback that passes each of the three dismissal outcomes to the client
     * callback, and skips the call when the stored callback is null.
     */
    public class TranKeyguardDismissListener extends ITranKeyguardDismissCallback.Stub {
        private TranKeyguardDismissCallback mCallback;

        public TranKeyguardDismissListener(TranKeyguardDismissCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onDismissSucceeded() {
            if (mCallback != null) {
                mCallback.onDismissSucceeded();
            }
        }

        @Override
        public void onDismissCancelled() {
            if (mCallback != null) {
                mCallback.onDismissCancelled();
            }
        }

        @Override
        public void onDismissError() {
            if (mCallback != null) {
                mCallback.onDismissError();
            }
        }
    }

    @Override
    public void registerSystemGestureExclusionListener(TranSystemGestureExclusionListener tranSystemGestureExclusionListener, int displayId) {
        if (mService != null) {
            // The wrapper is stored before the remote call, so it stays set even if registration
            // throws. Each wrapper is kept per client listener, and unregistering uses that one.
            mTranGestureExclusionListener = new TranGestureExclusionListener(tranSystemGestureExclusionListener);
            mGestureExclusionWrappers.put(tranSystemGestureExclusionListener, mTranGestureExclusionListener);
            try {
                // The service receives the wrapper, not the client listener, because it needs a
                // Binder object; unregister later sends this same wrapper.
                mService.registerSystemGestureExclusionListener(mTranGestureExclusionListener, displayId);
            } catch (RemoteException e) {
                TranSdkLog.e(TAG,"registerSystemGestureExclusionListener fail");
            }
        }
    }

    @Override
    public void unregisterSystemGestureExclusionListener(TranSystemGestureExclusionListener tranSystemGestureExclusionListener, int displayId) {
        // Nothing is sent unless a register call has created a wrapper for this listener.
        TranGestureExclusionListener wrapper = mGestureExclusionWrappers.remove(tranSystemGestureExclusionListener);
        if (mService != null&&wrapper!=null) {
            try {
                mService.unregisterSystemGestureExclusionListener(wrapper, displayId);
            } catch (RemoteException e) {
                TranSdkLog.e(TAG,"registerSystemGestureExclusionListener fail");
            }
        }
    }
    /**
     * Passes exclusion changes to the client listener, with the int and both Region arguments in
     * the same order.
     */
    public class TranGestureExclusionListener extends ITranSystemGestureExclusionListener.Stub{
        TranSystemGestureExclusionListener mExclusionListener;
        public TranGestureExclusionListener(TranSystemGestureExclusionListener exclusionListener){
            mExclusionListener = exclusionListener;
        }
        @Override
        public void onSystemGestureExclusionChanged(int i, Region region, Region region1) throws RemoteException {
            mExclusionListener.onSystemGestureExclusionChanged(i,region,region1);
        }
    }
}
