// Stand-in for the third-party analytics session SDK (not served): events go to the log only.
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AnalyticsSession {
    private static final String TAG = "AnalyticsSession";

    private AnalyticsSession() {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Log.d(TAG, eventName + " " + params);
    }

    public static class AnalyticsConfigBuilder {
        public AnalyticsConfigBuilder setLogEnabled(boolean enabled) {
            return this;
        }

        public AnalyticsConfigBuilder setCrashReportingEnabled(boolean enabled) {
            return this;
        }

        public AnalyticsConfigBuilder setLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
