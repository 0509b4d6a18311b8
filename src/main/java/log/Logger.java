/*
 * Static wrappers over android.util.Log. o and e log at debug and error level under the fixed tag
 * "Widgets". d and debug log at debug level, and i and info at info level, under the caller's tag.
 */
package log;

import android.util.Log;

/**
 * Log facade of the widget helpers over android.util.Log.
 */
public class Logger {
    private static final String TAG = "Widgets";

    public static void o(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
