/*
 * Listener that turns raw per-slot SIM state reports into add and remove callbacks by comparing
 * each report with the state last stored for that slot.
 */
package com.transsion.scanningrecharger.module;

import android.telephony.TelephonyManager;

import com.transsion.scanningrecharger.service.SimStateListener;

class SimAddAndRemoveWatcher$1
  implements SimStateListener
{
  final SimAddAndRemoveWatcher watcher;

  SimAddAndRemoveWatcher$1(SimAddAndRemoveWatcher watcher)
  {
    this.watcher = watcher;
  }
  
  @Override
  public void simStateChange(int index, int state)
  {
    // Example: slot 0 starts absent. A ready report fires simAdd(0), and a second ready report
    // fires nothing because the state is unchanged.
    if ((state != this.watcher.states[index].state) && (state == TelephonyManager.SIM_STATE_READY)) {
      for (SimAddAndRemoveWatcher$CallBack callBack : SimAddAndRemoveWatcher.sInstance.mObservers) {
        callBack.simAdd(index);
      }
    } else if ((state != this.watcher.states[index].state) && (state == TelephonyManager.SIM_STATE_ABSENT)) {
      for (SimAddAndRemoveWatcher$CallBack callBack : SimAddAndRemoveWatcher.sInstance.mObservers) {
        callBack.simRemove(index);
      }
    }
    // Stored on every report, including states other than ready or absent, so the next comparison
    // uses it.
    this.watcher.states[index] = new SimAddAndRemoveWatcher$SimState(index, state);
  }
}
