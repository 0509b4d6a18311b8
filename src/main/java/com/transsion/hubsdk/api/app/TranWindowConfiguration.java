/*
 * Offers window configuration queries and a set of mode and trigger constants. Queries go through
 * getService, which picks the Thub-backed or AOSP-backed adapter for the given version code and
 * caches each one on first use. getBounds and isThunderbackWindow use different codes, so they may
 * land on different kinds of adapter.
 */
package com.transsion.hubsdk.api.app;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.transsion.hubsdk.aosp.app.TranAospWindowConfiguration;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.app.TranThubWindowConfiguration;
import com.transsion.hubsdk.interfaces.app.ITranWindowConfigurationAdapter;

public class TranWindowConfiguration {
    private static final String TAG = TranWindowConfiguration.class.getSimpleName();
    private TranThubWindowConfiguration mThubService;
    private TranAospWindowConfiguration mAospService;

    /**
     * Each MULTI_WINDOW_ value is a single distinct bit, from 0x1 up to 0x2000. Several can
     * therefore be combined with bitwise OR and tested with AND.
     */
    public static final int MULTI_WINDOW_BIG = 0x00000010;
    public static final int MULTI_WINDOW_INTERACTIVE = 0x00000008;
    public static final int MULTI_WINDOW_INLARGESCREEN = 0x00002000;
    public static final int MULTI_WINDOW_MODE_LIGHTING = 0x00000002;
    public static final int MULTI_WINDOW_NOTINLARGESCREEN = 0x00000001;
    public static final int MULTI_WINDOW_SMALL = 0x00000020;
    /**
     * The TRIGGER_MODE_ values are not single bits and they overlap: 0x9 and 0xb both contain bits
     * 0x8 and 0x1. So they cannot be combined as flags.
     */
    public static final int TRIGGER_MODE_FOUR_FINGER = 0x00000009;
    public static final int TRIGGER_MODE_FULLSCREEN_MULTITASK_BTN = 0x0000000d;
    public static final int TRIGGER_MODE_SMARTPANEL = 0x00000002;
    public static final int TRIGGER_MODE_SPLITSCREEN_DRAG = 0x0000000b;
    public static final int TRIGGER_MODE_SPLITSCREEN_MULTITASK_BTN = 0x0000000c;
    /**
     * Activity type and windowing mode values are small ordinal integers, not bit masks.
     */
    public static final int ACTIVITY_TYPE_STANDARD = 1;
    public static final int ACTIVITY_TYPE_RECENTS = 3;
    public static final int ACTIVITY_TYPE_HOME = 2;
    public static final int WINDOWING_MODE_MULTI_WINDOW = 6;
    public static final int WINDOWING_MODE_UNDEFINED = 0;
    public static final int WINDOWING_MODE_FULLSCREEN = 1;


    public Rect getBounds(Configuration configuration) {
        return getService("33131").getBounds(configuration);
    }

    public ITranWindowConfigurationAdapter getService(String versionCode) {
        if (TranVersion.isIntegratedThubCore(versionCode)) {
            TranSdkLog.i(TAG, "TranThubWindowConfiguration");
            if (mThubService == null) {
                mThubService = new TranThubWindowConfiguration();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospWindowConfiguration");
            if (mAospService == null) {
                mAospService = new TranAospWindowConfiguration();
            }
            return mAospService;
        }
    }

    public boolean isThunderbackWindow(Configuration configuration) {
        return getService("33161").isThunderbackWindow(configuration);
    }
}
