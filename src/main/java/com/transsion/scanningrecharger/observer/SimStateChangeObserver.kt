/*
 * Listens for SIM state change broadcasts from the owner's onCreate to its onDestroy and forwards
 * each one to the listener with no details attached. When the product name starts with "c8", no
 * receiver is registered or unregistered. onCreate must run before onDestroy, because it sets
 * productName, which both callbacks check.
 */
package com.transsion.scanningrecharger.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.apache.commons.lang3.StringUtils
import app.log.CountryUtil

class SimStateChangeObserver(
    private val context: Context,
    private val listener: SimStateListener
) : DefaultLifecycleObserver {

    /**
     * Read in onDestroy, so it must already be set by onCreate.
     */
    private lateinit var productName: String

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        productName = CountryUtil.getProductName()
        if (!StringUtils.startsWith(productName, "c8")) {
            registerReceiver()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // This repeats the same prefix check as onCreate, so unregistering happens only for a
        // receiver that was registered.
        if (!StringUtils.startsWith(productName, "c8")) {
            unregisterReceiver()
        }
    }

    /**
     * registerReceiver
     */
    private fun registerReceiver() {
        val filter = IntentFilter("android.intent.action.SIM_STATE_CHANGED")
        // On Android 13 and later the receiver is registered with an explicit exported flag.
        // Earlier versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(simStateReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(simStateReceiver, filter)
        }
    }

    /**
     * unregisterReceiver
     */
    private fun unregisterReceiver() {
        context.unregisterReceiver(simStateReceiver)
    }

    private val simStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Checks the action again before calling the listener, which gets no intent data.
            if ("android.intent.action.SIM_STATE_CHANGED" == intent.action) {
                notifyListener()
            }
        }
    }

    private fun notifyListener() {
        listener.onSimStateChanged()
    }

    companion object {
    }

    /**
     * Callback that receives a notification for each SIM state change broadcast.
     */
    interface SimStateListener {
        fun onSimStateChanged()
    }
}
