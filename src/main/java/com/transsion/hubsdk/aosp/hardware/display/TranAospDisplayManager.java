/*
 * Forwards display calls to the platform DisplayManager by reflection, looking up each method by
 * name on every call and invoking it on the system service fetched in the constructor.
 * Dual-display listeners are bridged: registration finds the manager's nested class whose name
 * contains DualDisplayListener. It then wraps the SDK listener in a dynamic proxy of that type and
 * keeps the proxy in a map keyed by the SDK listener. Unregistration looks up its method with the
 * interface class stored by an earlier registration. Platform callbacks reach the proxy's handler,
 * which forwards add and remove events with their display id.
 */
package com.transsion.hubsdk.aosp.hardware.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.api.hardware.display.TranDisplayManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.hardware.display.ITranDisplayManagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class TranAospDisplayManager implements ITranDisplayManagerAdapter {
    private static final String DISPLAY_ADD = "onDisplayAdded";
    private static final String DISPLAY_REMOVE = "onDisplayRemoved";
    /**
     * Every method resolves its target method on this object's runtime class.
     */
    private DisplayManager mDiaplayManager;
    /**
     * Set only by registerDualDisplayListener; unregisterDualDisplayListener uses it as the
     * parameter type, so it depends on a prior registration.
     */
    private Class mDisplayLister = null;
    /**
     * Holds only the most recently created proxy.
     */
    private Object mDisplayListerObj = null;
    /**
     * Registering the same SDK listener twice replaces the earlier proxy here, so only the latest
     * proxy can be unregistered.
     */
    private final Map<TranDisplayManager.DualDisplayListener, Object> mDisplayListerObjs = new HashMap<>();
    private Context mContext;


    public TranAospDisplayManager() {
        if (mDiaplayManager == null) {
            mContext = TranHubSdkManager.getContext();
            mDiaplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        }
    }

    @Override
    public void addShowInDualDisplay(String str, String str2) {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "addDualDisplayCompotent", String.class, String.class);
        TranDoorMan.invokeMethod(method, mDiaplayManager, str, str2);
    }

    @Override
    public void closeDualDisplay() {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "closeDualDisplay");
        TranDoorMan.invokeMethod(method, mDiaplayManager);
    }

    @Override
    public int getForcedUsingDisplayMode() {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "getForcedUsingDisplayMode");
        Object invokeMethod = TranDoorMan.invokeMethod(method, mDiaplayManager);
        // Any non-Integer result, including null, yields 0.
        if (invokeMethod instanceof Integer) {
            return ((Integer) invokeMethod).intValue();
        }
        return 0;
    }

    @Override
    public int getSecondaryDisplayId() {
        // Always -1 here; the platform is not asked.
        return -1;
    }

    @Override
    public void openDualDisplay() {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "openDualDisplay");
        TranDoorMan.invokeMethod(method, mDiaplayManager);
    }

    @Override
    public void registerDualDisplayListener(@NonNull TranDisplayManager.DualDisplayListener dualDisplayListener, @Nullable Handler handler) {
        // Scans the public nested classes; if several names contain the text, the last match in
        // the array wins, and with no match the earlier value stays.
        for (Class cl : mDiaplayManager.getClass().getClasses()) {
            if (cl.getName().contains("DualDisplayListener")) {
                mDisplayLister = cl;
            }
        }
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "registerDualDisplayListener", mDisplayLister, Handler.class);
        mDisplayListerObj = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{mDisplayLister}, new ListerProxy(mContext, dualDisplayListener));
        // Each proxy is kept per SDK listener for unregistering.
        mDisplayListerObjs.put(dualDisplayListener, mDisplayListerObj);
        // The proxy is stored in the map before the platform call, and the handler is passed
        // through unchanged.
        TranDoorMan.invokeMethod(method, mDiaplayManager, mDisplayListerObj, handler);
    }

    @Override
    public void setBrightness(int i, float f) {
        // Primitive parameter types are needed to match the platform signature; reflection unboxes
        // the boxed arguments.
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "setBrightness", int.class, float.class);
        TranDoorMan.invokeMethod(method, mDiaplayManager, i, f);
    }

    @Override
    public void setTemporaryBrightness(int i, float f) {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "setTemporaryBrightness", int.class, float.class);
        TranDoorMan.invokeMethod(method, mDiaplayManager, i, f);
    }

    @Override
    public void unregisterDualDisplayListener(TranDisplayManager.DualDisplayListener dualDisplayListener) {
        Method method = TranDoorMan.getMethod(mDiaplayManager.getClass(), "unregisterDualDisplayListener", mDisplayLister);
        // Passes the listener's stored proxy, not the listener itself, because the proxy is the
        // object the platform holds. Nothing is sent for a listener that was never registered.
        Object proxy = mDisplayListerObjs.remove(dualDisplayListener);
        if (proxy != null) {
            TranDoorMan.invokeMethod(method, mDiaplayManager, proxy);
        }
    }

    /**
     * Handler behind each proxy, holding the SDK listener strongly and the context only weakly.
     */
    public static class ListerProxy implements InvocationHandler {
        private final WeakReference<Context> mWeakReference;

        private TranDisplayManager.DualDisplayListener mListener;

        public ListerProxy(Context context, TranDisplayManager.DualDisplayListener dualDisplayListener) {
            mWeakReference = new WeakReference<>(context);
            mListener = dualDisplayListener;
        }

        @Override
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            // Object methods answer for the proxy itself, so the platform can keep and find it.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return obj == objArr[0];
                    case "hashCode":
                        return System.identityHashCode(obj);
                    default:
                        return "ListerProxy@" + Integer.toHexString(System.identityHashCode(obj));
                }
            }
            // Once the context has been collected, every listener callback is dropped and returns
            // null.
            if (mWeakReference.get() == null) {
                return null;
            }
            String name = method.getName();
            // The display id arrives boxed as the first argument; any other method name is ignored
            // and returns null.
            switch (name) {
                case DISPLAY_ADD:
                    mListener.onDisplayAdded(((Integer) objArr[0]));
                    break;
                case DISPLAY_REMOVE:
                    mListener.onDisplayRemoved(((Integer) objArr[0]));
                    break;
                default:
                    break;
            }
            return null;
        }
    }


}
