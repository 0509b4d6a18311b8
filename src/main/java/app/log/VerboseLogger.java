/*
 * Thin static wrappers over android.util.Log: five identical verbose-level methods plus debug,
 * warning and error ones, each passing tag and message straight through with no filtering or
 * formatting.
 */
package app.log;

import android.util.Log;

/**
 * VerboseLogger
 */
public class VerboseLogger {

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose2(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose3(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose4(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose5(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
