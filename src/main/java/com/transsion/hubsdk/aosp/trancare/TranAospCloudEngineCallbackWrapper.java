/*
 * Bridges caller-supplied ITranCloudEngineCallback objects to the cloud engine, which it reaches
 * only through reflection. Registration wraps each caller callback in a new CloudEngineCallback
 * stub, records the pair in a shared static list and hands the stub to the engine. Unregistration
 * finds the pair by caller callback and withdraws the same stub. When the engine reports an update
 * on a stub, the stub looks up its own pair in that list and forwards the update to the caller
 * callback.
 */
package com.transsion.hubsdk.aosp.trancare;

import android.os.RemoteException;

import com.transsion.hubsdk.api.trancare.ITranCloudEngineCallback;
import com.transsion.log.cloudengine.ICloudEngineCallback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TranAospCloudEngineCallbackWrapper {
    /**
     * Pairs each engine-facing stub with its caller callback; the copy-on-write list lets onUpdate
     * and unRegCallback iterate over a snapshot while entries are added or removed.
     */
    private static final List<CallbackInfo> mWrapperCallbacks = new CopyOnWriteArrayList<>();

    private static final String CLOUD_ENGINE_NAME = "com.transsion.log.cloudengine.CloudEngine";

    public static void regCallback(String moduleName, String featureName, ITranCloudEngineCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.setTranCloudEngineCallback(callback);
        CloudEngineCallback mCallback = new CloudEngineCallback();
        callbackInfo.setCloudEngineCallback(mCallback);
        // The pair is recorded before the reflective call and stays recorded even if that call
        // throws, since the exception is swallowed.
        mWrapperCallbacks.add(callbackInfo);
        try {
            Class<?> cls = Class.forName(CLOUD_ENGINE_NAME);
            Method method = cls.getDeclaredMethod("regCloudEngineCallback", String.class, String.class, ICloudEngineCallback.class);
            // The receiver is null because regCloudEngineCallback is invoked as a static method of
            // the engine class.
            method.invoke(null, moduleName, featureName, mCallback);
        } catch (Exception e) {
        }
    }

    public static void unRegCallback(String moduleName, ITranCloudEngineCallback callback) {
        for (CallbackInfo callbackInfo : mWrapperCallbacks) {
            // The callback argument must be non-null; registering the same callback twice yields
            // two entries, and each call removes only the first match.
            if (callback.equals(callbackInfo.getTranCloudEngineCallback())) {
                try {
                    Class<?> cls = Class.forName(CLOUD_ENGINE_NAME);
                    Method method = cls.getDeclaredMethod("unregCloudEngineCallback", String.class, ICloudEngineCallback.class);
                    method.invoke(null, moduleName, callbackInfo.getCloudEngineCallback());
                } catch (Exception e) {
                }
                // Removal happens even when the reflective unregister fails, so later updates on
                // that stub find no pair and are dropped.
                mWrapperCallbacks.remove(callbackInfo);
                break;
            }
        }
    }

    public static class CloudEngineCallback
            extends ICloudEngineCallback.CloudEngineCallbackStub {

        @Override
        public void onUpdate(String name, boolean success, String config) throws RemoteException {
            for (CallbackInfo callbackInfo : mWrapperCallbacks) {
                if (callbackInfo.getCloudEngineCallback().equals(this)) {
                    callbackInfo.getTranCloudEngineCallback().onUpdate(name, success, config);
                    break;
                }
            }
        }
    }

    public static final class CallbackInfo {
        private ITranCloudEngineCallback tranCloudEngineCallback;
        private ICloudEngineCallback cloudEngineCallback;

        private CallbackInfo() {
        }

        public ICloudEngineCallback getCloudEngineCallback() {
            return cloudEngineCallback;
        }

        public ITranCloudEngineCallback getTranCloudEngineCallback() {
            return tranCloudEngineCallback;
        }

        public void setCloudEngineCallback(ICloudEngineCallback iCloudEngineCallback) {
            this.cloudEngineCallback = iCloudEngineCallback;
        }

        public void setTranCloudEngineCallback(ITranCloudEngineCallback iTranCloudEngineCallback) {
            this.tranCloudEngineCallback = iTranCloudEngineCallback;
        }
    }
}
