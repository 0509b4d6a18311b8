/*
 * Presenter for the self-recharge screen. It reads SIM accounts and operator support from the
 * SupportOperatorManager singleton and pushes the results to the view. start registers a data
 * observer and restores the saved SIM choice, and onStop unregisters the observer. Selecting a
 * slot saves its slot index and operator code, then fetches the recharge operator info to turn the
 * bill, data and other-number actions on or off. loadSimInfo sets the no-SIM flag that
 * loadSimSupportInfo reads, so the two run in that order.
 */
package com.transsion.scanningrecharger.presenter;

import android.text.TextUtils;

import com.transsion.scanningrecharger.module.SimAccountBean;
import com.transsion.scanningrecharger.module.SupportOperatorInfo;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.module.SupportOperatorManager$DataChargeObserver;
import com.transsion.scanningrecharger.util.AppLogger;

import java.util.LinkedHashMap;
import java.util.List;

public class SelfChargePresenter
  implements SelfChargeContract$Presenter
{
  private static final String TAG = "SelfChargePresenter";
  /**
   * Held in a field so that onStop unregisters the same instance that start registered.
   */
  private SupportOperatorManager$DataChargeObserver mObserver = new SelfChargePresenter$1(this);
  SupportOperatorManager mOperatorManager = SupportOperatorManager.getInstance();
  /**
   * Starts true, and only loadSimInfo changes it.
   */
  private boolean isNotPlugSim = true;
  SelfChargeContract$View view;
  
  public SelfChargePresenter(SelfChargeContract$View view)
  {
    this.view = view;
  }
  
  private void updateChooseSim()
  {
    String selectOperator = this.mOperatorManager.getSelectOperator();
    int selectSimIndex = this.mOperatorManager.getSelectSimIndex();
    int chosenSlot = -1;
    List allSimAccount = this.mOperatorManager.getAllSimAccount();
    if (!TextUtils.isEmpty(selectOperator))
    {
      // Prefer the saved index; otherwise fall back to the first account with the saved operator
      for (int i = allSimAccount.size() - 1; i >= 0; i--)
      {
        SimAccountBean bean = (SimAccountBean)allSimAccount.get(i);
        boolean sameOperator = selectOperator.equals(bean.getMccmnc());
        // selectSimIndex is compared with the list position i. Without that match, the loop keeps
        // overwriting and ends on the lowest-position account with the operator. Example: if
        // positions 0 and 1 both match, a saved index of 1 picks position 1, while a saved index
        // of 3 picks position 0.
        if ((sameOperator) && (selectSimIndex == i))
        {
          chosenSlot = bean.getSimSlotIndex();
          break;
        }
        if (sameOperator) {
          chosenSlot = bean.getSimSlotIndex();
        }
      }
    }
    // Stays -1 when no operator is saved or no account matches, leaving the selection and the view
    // untouched.
    if (chosenSlot >= 0)
    {
      changedCharge(chosenSlot);
      this.view.checkSim(chosenSlot);
    }
  }
  
  @Override
  public void changedCharge(int simSlotIndex)
  {
    SimAccountBean selectedBean = null;
    // There is no break, so if several beans share the slot index the last one wins. If none
    // matches, nothing happens.
    for (SimAccountBean bean : (List<SimAccountBean>)this.mOperatorManager.getAllSimAccountBeanList())
    {
      if (bean.getSimSlotIndex() == simSlotIndex) {
        selectedBean = bean;
      }
    }
    if (selectedBean != null)
    {
      AppLogger.log("SelfChargePresenter", "changedCharge sim " + selectedBean.getSimSlotIndex() + " operator:" + selectedBean.getCarrier());
      // The new slot and operator are stored before the operator info is fetched.
      saveSelectSimData(selectedBean);
      SupportOperatorInfo info = this.mOperatorManager.getRechargeOperatorInfo();
      if (info == null) {
        AppLogger.logError("SelfChargePresenter", "no Can't get support operation");
      } else {
        updateRechargeActionState(info);
      }
    }
  }
  
  @Override
  public void loadSimInfo()
  {
    List simAccounts = this.mOperatorManager.getAllSimAccountBeanList();
    this.view.inflateSimInfoView(simAccounts);
    // Reset on each load so a removed SIM is noticed. Any non-empty bean clears the flag, and an
    // empty list keeps it true.
    this.isNotPlugSim = true;
    for (SimAccountBean bean : (List<SimAccountBean>)simAccounts)
    {
      AppLogger.log("SelfChargePresenter", "simAccountBean isEmpty" + bean.isEmpty());
      if (!bean.isEmpty()) {
        this.isNotPlugSim = false;
      }
    }
    this.view.showNoPlugSimView(this.isNotPlugSim);
    // With no SIM inserted, all three recharge actions are disabled.
    if (this.isNotPlugSim) {
      this.view.updateRechargeActionView(false, false, false);
    }
  }
  
  @Override
  public void loadSimSupportInfo()
  {
    LinkedHashMap supportSimIndexMap = this.mOperatorManager.getSupportSimIndexMap();
    AppLogger.log("SelfChargePresenter", " isNotPlugSim" + this.isNotPlugSim);
    AppLogger.log("SelfChargePresenter", " size =" + supportSimIndexMap.size());
    boolean notSupported;
    // True only when a SIM is inserted but no slot is supported. Example: one SIM with a map of
    // size 0 shows the not-supported view, while no SIM gives false.
    if ((supportSimIndexMap.size() == 0) && (!this.isNotPlugSim)) {
      notSupported = true;
    } else {
      notSupported = false;
    }
    this.view.showIsNotSupportPlugSim(notSupported);
    this.view.updateSimInfoViewStatus(this.mOperatorManager.getSupportSimIndexMap());
  }
  
  @Override
  public void onStop()
  {
    this.mOperatorManager.unregisterDataObserver(this.mObserver);
    AppLogger.log("SelfChargePresenter", "onStop");
  }
  
  public void saveSelectSimData(SimAccountBean bean)
  {
    // A null bean leaves the saved selection unchanged and only logs an error.
    if (bean != null)
    {
      this.mOperatorManager.updateSelectSimIndex(bean.getSimSlotIndex());
      this.mOperatorManager.updateSelectedOperatorInfo(bean.getMccmnc());
      return;
    }
    AppLogger.logError("SelfChargePresenter", "simAccountBean is null");
  }
  
  @Override
  public void start()
  {
    AppLogger.log("SelfChargePresenter", "onStart");
    // Paired with the unregister in onStop.
    this.mOperatorManager.registerDataObserver(this.mObserver);
    updateChooseSim();
  }
  
  public void updateRechargeActionState(SupportOperatorInfo info)
  {
    if (info == null)
    {
      AppLogger.logError("SelfChargePresenter", "supportOperatorInfo is null");
      return;
    }
    boolean hasSelfBill = !TextUtils.isEmpty(info.getSelfBillKey());
    boolean hasSelfData = !TextUtils.isEmpty(info.getSelfDataKey());
    // The other-number action is enabled when either the other-bill key or the other-data key is
    // set. Example: self-bill "a", empty self-data, empty other-bill and other-data "b" give
    // (true, false, true).
    boolean hasOther = (!TextUtils.isEmpty(info.getOtherBillKey())) || (!TextUtils.isEmpty(info.getOtherDataKey()));
    this.view.updateRechargeActionView(hasSelfBill, hasSelfData, hasOther);
  }
}
