/*
 * Reads window-level facts from a Configuration through reflection. Bounds come from the object
 * held in the configuration's windowConfiguration field. The thunderback check first tries a
 * method on Configuration itself. When that lookup yields null, it tries the same method on the
 * windowConfiguration object, and it returns false if either the field value or that second method
 * is null.
 */
package com.transsion.hubsdk.aosp.app;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.app.ITranWindowConfigurationAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TranAospWindowConfiguration implements ITranWindowConfigurationAdapter {
    @Override
    public Rect getBounds(Configuration configuration) {
        Field windowConfiguration =
                TranDoorMan.getField(configuration.getClass(), "windowConfiguration");
        Object windowConfigurationObj = TranDoorMan.getFieldValue(windowConfiguration, configuration);
        // The method is looked up on the field value's runtime class, so a null field value would
        // throw here before any reflective call is made.
        Method getBounds = TranDoorMan.getMethod(windowConfigurationObj.getClass(), "getBounds");
        return (Rect)TranDoorMan.invokeMethod(getBounds, windowConfigurationObj);
    }
    @Override
    public boolean isThunderbackWindow(Configuration configuration) {
        Method isThunderbackWindow =
                TranDoorMan.getMethod(configuration.getClass(), "isThunderbackWindow");
        if (isThunderbackWindow == null) {
            // Fall back to the method on the configuration's windowConfiguration field
            Field windowConfiguration =
                    TranDoorMan.getField(configuration.getClass(), "windowConfiguration");
            Object windowConfigurationObj =
                    TranDoorMan.getFieldValue(windowConfiguration, configuration);
            if (windowConfigurationObj == null) {
                return false;
            }
            isThunderbackWindow =
                    TranDoorMan.getMethod(windowConfigurationObj.getClass(), "isThunderbackWindow");
            if (isThunderbackWindow == null) {
                return false;
            }
            // The boolean cast unboxes the reflective result, so a null return would throw rather
            // than read as false.
            return (boolean)TranDoorMan.invokeMethod(isThunderbackWindow, windowConfigurationObj);
        } else {
            return (boolean)TranDoorMan.invokeMethod(isThunderbackWindow, configuration);
        }
    }
}
