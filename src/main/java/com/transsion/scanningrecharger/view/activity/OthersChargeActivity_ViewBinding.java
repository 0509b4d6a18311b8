/*
 * Binds OthersChargeActivity's views by id with ButterKnife utilities and wires three click
 * targets to nextStep, choosePhoneNumber and goSupport through debouncing listeners. The
 * constructor fills the activity's fields and keeps the clickable views so unbind can remove their
 * listeners and null each field it set. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class OthersChargeActivity_ViewBinding implements Unbinder {

    /**
     * Non-null until unbind, and also the guard that tells unbind whether bindings were already
     * cleared.
     */
    public OthersChargeActivity target;

    public View viewNextStep;

    public View viewChoosePhoneNumber;

    public View viewSupport;

    @UiThread
    public OthersChargeActivity_ViewBinding(final OthersChargeActivity othersChargeActivity, View view) {
        this.target = othersChargeActivity;
        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // from the layout or has another type.
        othersChargeActivity.mPhoneNumberEdit = Utils.findRequiredViewAsType(view, R.id.phone_number, "field 'mPhoneNumberEdit'", AutoCompleteTextView.class);
        othersChargeActivity.mContactName = Utils.findRequiredViewAsType(view, R.id.contact_name, "field 'mContactName'", TextView.class);
        othersChargeActivity.mCarrierView = Utils.findRequiredViewAsType(view, R.id.carrier_view, "field 'mCarrierView'", TextView.class);
        othersChargeActivity.mNotSupportPrompt = Utils.findRequiredViewAsType(view, R.id.not_support_prompt, "field 'mNotSupportPrompt'", TextView.class);
        othersChargeActivity.mNotSuitableView = Utils.findRequiredViewAsType(view, R.id.not_suitable_view, "field 'mNotSuitableView'", TextView.class);
        // next_step is both a field and a click target, so it is found once and then cast to
        // Button.
        View nextStep = Utils.findRequiredView(view, R.id.next_step, "field 'mNextStep' and method 'nextStep'");
        othersChargeActivity.mNextStep = Utils.castView(nextStep, R.id.next_step, "field 'mNextStep'", Button.class);
        this.viewNextStep = nextStep;
        // The debouncing listener drops a click that follows right after the previous one, so a
        // double tap does not start the recharge screen twice.
        nextStep.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                othersChargeActivity.nextStep();
            }
        });
        othersChargeActivity.mDivider = Utils.findRequiredView(view, R.id.editor_bottom_line, "field 'mDivider'");
        othersChargeActivity.mOthers = Utils.findRequiredViewAsType(view, R.id.others_charge, "field 'mOthers'", LinearLayout.class);
        othersChargeActivity.mBtnLayout = Utils.findRequiredViewAsType(view, R.id.btn_layout, "field 'mBtnLayout'", LinearLayout.class);
        // choose_phone_number and support_tv are bound only for clicks and have no fields in the
        // activity.
        View choosePhoneNumber = Utils.findRequiredView(view, R.id.choose_phone_number, "method 'choosePhoneNumber'");
        this.viewChoosePhoneNumber = choosePhoneNumber;
        choosePhoneNumber.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                othersChargeActivity.choosePhoneNumber();
            }
        });
        View support = Utils.findRequiredView(view, R.id.support_tv, "method 'goSupport'");
        this.viewSupport = support;
        support.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                othersChargeActivity.goSupport();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, which leads to the exception below.
        OthersChargeActivity othersChargeActivity = this.target;
        if (othersChargeActivity != null) {
            this.target = null;
            othersChargeActivity.mPhoneNumberEdit = null;
            othersChargeActivity.mContactName = null;
            othersChargeActivity.mCarrierView = null;
            othersChargeActivity.mNotSupportPrompt = null;
            othersChargeActivity.mNotSuitableView = null;
            othersChargeActivity.mNextStep = null;
            othersChargeActivity.mDivider = null;
            othersChargeActivity.mOthers = null;
            othersChargeActivity.mBtnLayout = null;
            // Removing the listeners stops the views from keeping a reference to the activity
            // through the bound click handlers.
            this.viewNextStep.setOnClickListener(null);
            this.viewNextStep = null;
            this.viewChoosePhoneNumber.setOnClickListener(null);
            this.viewChoosePhoneNumber = null;
            this.viewSupport.setOnClickListener(null);
            this.viewSupport = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
