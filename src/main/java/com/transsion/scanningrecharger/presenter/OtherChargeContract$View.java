/*
 * Operations a presenter calls to drive the screen for recharging another number: filling in the
 * number and contact name, enabling the next step, and reporting empty input, unsuitable SIMs or
 * carrier support.
 */
package com.transsion.scanningrecharger.presenter;

import android.content.Context;

public abstract interface OtherChargeContract$View
  extends BaseView
{
  public abstract void emptyNumber();
  
  public abstract void enableNextStep(boolean enable);
  
  public abstract Context getContext();
  
  public abstract void notSuitableSim();
  
  public abstract void notSupportCarrier();
  
  public abstract void setContactName(String name);
  
  public abstract void setPhoneNumber(String phoneNumber);
  
  public abstract void setPhoneNumber(String phoneNumber, boolean flag);
  
  public abstract void supportCharge(String carrier);
}
