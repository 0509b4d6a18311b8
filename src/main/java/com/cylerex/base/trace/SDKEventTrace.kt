/*
 * Logs each trace event to an analytics session that is opened and closed around the single event.
 * The event is logged with a one-entry parameter map when both key and value are present, and bare
 * otherwise. The companion configures the analytics library once, when the class is first
 * initialized.
 */
package com.cylerex.base.trace

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import floatwindow.ScreenshotFloatController
import analytics.AnalyticsSession

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SDKEventTrace : ITraceEvent {

    private val dataMap = HashMap<String, String>()

    override fun logEvent(context: Context, eventName: String, key: String?, value: String?) {
        Log.d("sdk_translation_event", "event:$eventName key:$key value:$value")
        // The map is reused across calls, so it is cleared to hold only this call's pair.
        dataMap.clear()
        AnalyticsSession.onStartSession(context)
        if (key != null && value != null) {
            dataMap[key] = value
            AnalyticsSession.logEvent(eventName, dataMap)
        } else {
            AnalyticsSession.logEvent(eventName)
        }
        AnalyticsSession.onEndSession(context)
    }

    companion object {
        init {
            // Logging is turned on and crash reporting off, using the application context from the
            // float controller.
            AnalyticsSession.AnalyticsConfigBuilder()
                .setLogEnabled(true)
                .setCrashReportingEnabled(false)
                .setLogLevel(2)
                .build(ScreenshotFloatController.getAppContext(), "YOUR_FLURRY_API_KEY")
            Log.d("Initialize", "initializing flurry")
        }
    }
}
