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
}
