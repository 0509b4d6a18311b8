// Stand-in for the vendor hub SDK's TranSdkLog (no public artifact): android.util.Log behind a level threshold.
package com.transsion.hubsdk.common.util;

import android.util.Log;

public class TranSdkLog {
    private static int sLogLevel = Log.INFO;

    /** Messages below this android.util.Log priority are dropped; 0 lets every message through. */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void i(String tag, String msg) {
        if (sLogLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) Log.e(tag, msg);
    }
}
