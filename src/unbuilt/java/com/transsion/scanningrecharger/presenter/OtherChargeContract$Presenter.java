/*
 * Actions the other-number screen asks of its presenter: switching SIM slot, checking a number's
 * support, reading a picked contact and looking up carriers.
 */
package com.transsion.scanningrecharger.presenter;

import android.net.Uri;

import java.util.List;

public abstract interface OtherChargeContract$Presenter
  extends BasePresenter
{
  public abstract void changedCharge(int simSlotIndex);
  
  public abstract boolean checkIsSupport(String phoneNumber);
  
  public abstract void getLocalContact(Uri contactUri);
  
  public abstract List getSupportCarrier();
  
  public abstract void queryNumberCarrier(String phoneNumber);
}
