/*
 * Self-recharge presenter actions: switching the SIM slot and reloading SIM and support data.
 */
package com.transsion.scanningrecharger.presenter;

public abstract interface SelfChargeContract$Presenter
  extends BasePresenter
{
  public abstract void changedCharge(int simSlotIndex);
  
  public abstract void loadSimInfo();
  
  public abstract void loadSimSupportInfo();
}
