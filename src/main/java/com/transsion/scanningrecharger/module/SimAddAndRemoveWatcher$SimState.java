/*
 * Records the last seen state of one SIM slot. HAS_SIM is the telephony ready constant and NO_SIM
 * is the absent constant.
 */
package com.transsion.scanningrecharger.module;

import android.telephony.TelephonyManager;

class SimAddAndRemoveWatcher$SimState
{
  public static int HAS_SIM = TelephonyManager.SIM_STATE_READY;
  public static int NO_SIM = TelephonyManager.SIM_STATE_ABSENT;
  public int index;
  public int state;
  
  public SimAddAndRemoveWatcher$SimState(int index, int state)
  {
    this.state = state;
    this.index = index;
  }
}
