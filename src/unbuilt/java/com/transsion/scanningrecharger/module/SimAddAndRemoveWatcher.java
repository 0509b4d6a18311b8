/*
 * Process-wide singleton that tracks each SIM slot's state and fans changes out to registered
 * callbacks. The constructor sizes the state array from the slot count, marks every slot absent,
 * and registers a SIM_STATE_CHANGED receiver whose listener updates that array. Callers register
 * and unregister callbacks. release unregisters the receiver and clears the singleton, so a later
 * getInstance builds a fresh watcher with a new receiver.
 */
package com.transsion.scanningrecharger.module;

import android.content.Context;
import android.content.IntentFilter;

import com.transsion.scanningrecharger.service.SimStateObserver;
import com.transsion.scanningrecharger.util.SimSlotCounter;

import java.util.ArrayList;
import java.util.List;

public class SimAddAndRemoveWatcher {

    static SimAddAndRemoveWatcher sInstance;
    List<SimAddAndRemoveWatcher$CallBack> mObservers = new ArrayList<>();
    private Context mContext;
    private SimStateObserver observer;
    SimAddAndRemoveWatcher$SimState[] states;

    public static SimAddAndRemoveWatcher getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SimAddAndRemoveWatcher.class) {
                sInstance = new SimAddAndRemoveWatcher(context);
            }
        }
        return sInstance;
    }

    private SimAddAndRemoveWatcher(Context context) {
        mContext = context;
        states = new SimAddAndRemoveWatcher$SimState[SimSlotCounter.getSimCount(context)];
        loadDefaultData();
        IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        observer = new SimStateObserver();
        // Notifies the registered callbacks when a slot becomes ready or absent
        observer.setSimStateListener(new SimAddAndRemoveWatcher$1(this));
        context.registerReceiver(observer, filter);
    }

    /**
     * Because every slot starts absent, a SIM already inserted triggers simAdd on its first ready
     * report.
     */
    private void loadDefaultData() {
        for (int i = 0; i < states.length; i++) {
            states[i] = new SimAddAndRemoveWatcher$SimState(i, SimAddAndRemoveWatcher$SimState.NO_SIM);
        }
    }

    public void registerDataObserver(SimAddAndRemoveWatcher$CallBack callBack) {
        // Duplicate registrations are ignored, so each callback is notified once per change.
        if (!mObservers.contains(callBack)) {
            mObservers.add(callBack);
        }
    }

    public void release() {
        mContext.unregisterReceiver(observer);
        sInstance = null;
    }

    public void unregisterDataObserver(SimAddAndRemoveWatcher$CallBack callBack) {
        mObservers.remove(callBack);
    }
}
