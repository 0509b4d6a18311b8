/*
 * Binds RechargeCompleteActivity's two layouts and its charge-again button with ButterKnife
 * utilities, routing clicks on the button to chargeAgain through a debouncing listener. unbind
 * clears those fields and the listener, and a second call throws IllegalStateException.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class RechargeCompleteActivity_ViewBinding implements Unbinder {

    public RechargeCompleteActivity target;

    public View viewChargeAgain;

    @UiThread
    public RechargeCompleteActivity_ViewBinding(final RechargeCompleteActivity rechargeCompleteActivity, View view) {
        this.target = rechargeCompleteActivity;
        rechargeCompleteActivity.mComplete = Utils.findRequiredViewAsType(view, R.id.re_complete, "field 'mComplete'", LinearLayout.class);
        rechargeCompleteActivity.mBtnLayout = Utils.findRequiredViewAsType(view, R.id.btn_layout, "field 'mBtnLayout'", LinearLayout.class);
        // charge_again is both the mButton field and the click target, so it is found once and
        // then cast to Button.
        View chargeAgain = Utils.findRequiredView(view, R.id.charge_again, "field 'mButton' and method 'chargeAgain'");
        rechargeCompleteActivity.mButton = Utils.castView(chargeAgain, R.id.charge_again, "field 'mButton'", Button.class);
        this.viewChargeAgain = chargeAgain;
        chargeAgain.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                rechargeCompleteActivity.chargeAgain();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means bindings were already cleared, which leads to the exception below.
        RechargeCompleteActivity rechargeCompleteActivity = this.target;
        if (rechargeCompleteActivity != null) {
            this.target = null;
            rechargeCompleteActivity.mComplete = null;
            rechargeCompleteActivity.mBtnLayout = null;
            rechargeCompleteActivity.mButton = null;
            this.viewChargeAgain.setOnClickListener(null);
            this.viewChargeAgain = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
