/*
 * Sends each trace event as an in-process local broadcast with action ACTION_DATA_ANALYSIS. The
 * broadcast carries the event name and, when both key and value are non-null, a one-entry
 * parameter map.
 */
package com.cylerex.base.trace

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import floatwindow.ScreenshotFloatController

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class HiTranslatTrace : ITraceEvent {

    private val dataMap = HashMap<String, String>()

    override fun logEvent(context: Context, eventName: String, key: String?, value: String?) {
        Log.d("hitranslation_event", "event:$eventName key:$key value:$value")
        // Clearing first means the map holds at most the current key and value.
        dataMap.clear()
        val broadcastManager =
            LocalBroadcastManager.getInstance(ScreenshotFloatController.getAppContext())
        val intent = Intent("ACTION_DATA_ANALYSIS").apply {
            putExtra("EXTRA_EVENT_ID", eventName)
            if (key != null && value != null) {
                dataMap[key] = value
                // A copy is attached, so the next call's clear does not change the map already
                // handed to receivers.
                putExtra("EXTRA_EVENT_PARAMS", HashMap(dataMap))
            }
        }
        broadcastManager.sendBroadcast(intent)
    }
}
