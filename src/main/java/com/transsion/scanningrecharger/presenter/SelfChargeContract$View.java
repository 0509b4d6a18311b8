/*
 * Screen operations the self-recharge presenter calls: listing SIM accounts, marking supported
 * slots, checking a slot, showing the no-SIM or unsupported-SIM states, and enabling the bill,
 * data and other-number actions.
 */
package com.transsion.scanningrecharger.presenter;

import java.util.LinkedHashMap;
import java.util.List;

public abstract interface SelfChargeContract$View
  extends BaseView
{
  public abstract void checkSim(int simSlotIndex);
  
  public abstract void inflateSimInfoView(List simAccounts);
  
  public abstract void showIsNotSupportPlugSim(boolean show);
  
  public abstract void showNoPlugSimView(boolean show);
  
  public abstract void showNotPlugSimDialog(boolean show);
  
  public abstract void updateRechargeActionView(boolean selfBill, boolean selfData, boolean other);
  
  public abstract void updateSimInfoViewStatus(LinkedHashMap supportSimIndexMap);
}
