// Stand-in for the vendor hub SDK's TranDoorMan (no public artifact): null-safe reflection. A lookup that fails
// gives null, and a call through a null or failing member gives null; failures are logged.
package com.transsion.hubsdk.common.reflect;

import com.transsion.hubsdk.common.util.TranSdkLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TranDoorMan {
    private static final String TAG = "TranDoorMan";

    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ReflectiveOperationException | LinkageError e) {
            TranSdkLog.e(TAG, "getClass " + name + " fail: " + e);
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = clazz.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException e) {
            TranSdkLog.e(TAG, "getMethod " + name + " fail: " + e);
            return null;
        }
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (ReflectiveOperationException | RuntimeException e) {
            TranSdkLog.e(TAG, "getConstructor fail: " + e);
            return null;
        }
    }

    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException e) {
                // look in the superclass
            }
        }
        TranSdkLog.e(TAG, "getField " + name + " fail");
        return null;
    }

    public static Object getFieldValue(Field field, Object receiver) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(receiver);
        } catch (ReflectiveOperationException | RuntimeException e) {
            TranSdkLog.e(TAG, "getFieldValue fail: " + e);
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            TranSdkLog.e(TAG, "invokeMethod " + method.getName() + " fail: " + e);
            return null;
        }
    }
}
