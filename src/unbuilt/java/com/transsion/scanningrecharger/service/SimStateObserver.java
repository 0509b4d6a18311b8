/*
 * Broadcast receiver that reacts to a SIM state change by asking TelephonyManager for the state of
 * each SIM slot counted by GeoUtil.getSimCount.
 */
package com.transsion.scanningrecharger.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.log.GeoUtil;

public class SimStateObserver extends BroadcastReceiver {

    public final int querySimState(int sub, TelephonyManager mTelephonyManager) {
        return mTelephonyManager.getSimState(sub);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored; slots are queried from index 0 to count - 1.
        if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int count = GeoUtil.getSimCount(context);
            for (int i = 0; i < count; i++) {
                querySimState(i, mTelephonyManager);
            }
        }
    }
}
