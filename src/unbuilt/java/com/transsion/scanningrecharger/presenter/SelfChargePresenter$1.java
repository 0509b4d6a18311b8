/*
 * Data-charge observer that, when notified with false, reloads SIM accounts and then support info
 * on the presenter. A true notification is ignored.
 */
package com.transsion.scanningrecharger.presenter;

import com.transsion.scanningrecharger.module.SupportOperatorManager$DataChargeObserver;

class SelfChargePresenter$1
  implements SupportOperatorManager$DataChargeObserver
{
  final SelfChargePresenter presenter;

  SelfChargePresenter$1(SelfChargePresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public void dataCharge(boolean flag)
  {
    if (!flag)
    {
      // Runs first because loadSimSupportInfo reads the no-SIM flag that this call sets.
      this.presenter.loadSimInfo();
      this.presenter.loadSimSupportInfo();
    }
  }
}
