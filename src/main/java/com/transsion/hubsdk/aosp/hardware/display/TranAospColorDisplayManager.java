/*
 * Reads and switches night display through the platform ColorDisplayManager, reached by
 * reflection, and gives callers a plain boolean. The class is looked up once in the static
 * initializer and shared by every instance. Each instance builds its own target object lazily, on
 * the first call of either method, and keeps it in mInstanceObject. Both methods return false when
 * the target can't be built, the call throws, or the result isn't a Boolean; they log the failure
 * instead of throwing.
 */
package com.transsion.hubsdk.aosp.hardware.display;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.hardware.display.ITranColorDisplayManagerAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TranAospColorDisplayManager implements ITranColorDisplayManagerAdapter {
    private static final String TAG = TranAospColorDisplayManager.class.getSimpleName();
    private static Class<?> sClassName;
    private Context mContext;
    private Object mInstanceObject;
    {
        mContext = TranHubSdkManager.getContext();
    }

    static {
        sClassName = TranDoorMan.getClass("android.hardware.display.ColorDisplayManager");
    }

    public TranAospColorDisplayManager() {

    }


    @Override
    public boolean isNightDisplayActivated() {
        boolean result = false;
        try {
            // Built only once per instance; setClassObject can supply the target beforehand, so
            // tests never run the constructor.
            if (mInstanceObject == null) {
                Constructor constructor= TranDoorMan.getConstructor(sClassName);
                constructor.setAccessible(true);
                mInstanceObject = constructor.newInstance();
            }
            Method method = TranDoorMan.getMethod(sClassName, "isNightDisplayActivated");
            method.setAccessible(true);
            Object obj = method.invoke(mInstanceObject);
            // A null or non-Boolean result leaves the default false.
            if (obj != null && obj instanceof Boolean) {
                result = ((Boolean) obj).booleanValue();
            }
        } catch (Throwable e) {
            TranSdkLog.e(TAG, "isNightDisplayActivated fail " + e);
        }
        return result;
    }

    /**
     * Replaces the cached target, so later calls invoke on this object instead of building one.
     */
    @VisibleForTesting
    public void setClassObject(Object mObject) {
        mInstanceObject = mObject;
    }

    @Override
    public boolean setNightDisplayActivated(boolean z) {
        try {
            if (mInstanceObject == null) {
                Constructor constructor = TranDoorMan.getConstructor(sClassName);
                constructor.setAccessible(true);
                mInstanceObject = constructor.newInstance();
            }
            Method method = TranDoorMan.getMethod(sClassName, "setNightDisplayActivated",
                    new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            // The flag is boxed into the argument array, and the platform method's own boolean
            // result is passed back rather than the requested value.
            Object obj = method.invoke(mInstanceObject, new Object[]{Boolean.valueOf(z)});
            if (obj == null || !(obj instanceof Boolean)) {
                return false;
            }
            return ((Boolean) obj).booleanValue();
        } catch (Throwable e) {
            TranSdkLog.e(TAG, "setNightDisplayActivated fail " + e);
        }
        return false;
    }
}
