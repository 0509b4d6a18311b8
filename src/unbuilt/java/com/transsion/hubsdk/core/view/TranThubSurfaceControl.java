/*
 * Forwards screen capture and scale-change requests to a remote surface service, obtained once per
 * instance from the service manager under the name "surface". A RemoteException is logged instead
 * of being thrown.
 */
package com.transsion.hubsdk.core.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.interfaces.view.ITranSurfaceControlAdapter;
import com.transsion.hubsdk.view.ITranSurfaceControl;

public class TranThubSurfaceControl implements ITranSurfaceControlAdapter {
    private static final String TAG = TranThubSurfaceControl.class.getSimpleName();

    private ITranSurfaceControl mService = ITranSurfaceControl.Stub.asInterface(TranServiceManager.getServiceIBinder("surface"));

    @Override
    public Bitmap captureDisplayAsBitmap(Rect sourceCrop) {
        try {
            return mService.captureDisplayAsBitmap(sourceCrop);
        } catch (RemoteException e) {
            Log.e(TAG, "captureDisplayAsBitmap: e = " + e);
        }
        // Null comes back after a RemoteException, and also whenever the service itself returns
        // null.
        return null;
    }

    @Override
    public void isRequestChangeScale(String packageName, String logtag) {
        try {
            // No result is returned, and a failure is only logged, so callers cannot tell whether
            // the call failed.
            mService.isRequestChangeScale(packageName, logtag);
        } catch (RemoteException e) {
            Log.e(TAG, "isRequestChangeScale: e = " + e);
        }
    }
}
