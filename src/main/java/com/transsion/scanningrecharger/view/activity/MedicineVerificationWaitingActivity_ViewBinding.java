/*
 * Binds the seven annotated view fields of MedicineVerificationWaitingActivity from a root view
 * and releases them on unbind. Construction sets target and every field. unbind nulls target first
 * and then the same seven fields, so each binding object can be unbound only once.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.transsion.scanningrecharger.R;

import butterknife.internal.Utils;

public class MedicineVerificationWaitingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; the unbind guard checks for its null
     * state.
     */
    public MedicineVerificationWaitingActivity target;

    @UiThread
    public MedicineVerificationWaitingActivity_ViewBinding(MedicineVerificationWaitingActivity medicineVerificationWaitingActivity, View view) {
        this.target = medicineVerificationWaitingActivity;
        // Every id here must exist in the inflated layout with the stated class, or the lookup
        // throws with the quoted field description. The lookups are independent of each other, so
        // their order carries no meaning.
        medicineVerificationWaitingActivity.mWaitingScroll = Utils.findRequiredViewAsType(view, R.id.pi_pin_verification_scroll, "field 'mWaitingScroll'", ScrollView.class);
        medicineVerificationWaitingActivity.mWaitingResult = Utils.findRequiredViewAsType(view, R.id.ll_error_result, "field 'mWaitingResult'", ConstraintLayout.class);
        medicineVerificationWaitingActivity.mIvWaiting = Utils.findRequiredViewAsType(view, R.id.iv_waiting, "field 'mIvWaiting'", ImageView.class);
        medicineVerificationWaitingActivity.mTvPinData = Utils.findRequiredViewAsType(view, R.id.tv_pin_data, "field 'mTvPinData'", TextView.class);
        medicineVerificationWaitingActivity.mTvCarrierName = Utils.findRequiredViewAsType(view, R.id.tv_carrier_name, "field 'mTvCarrierName'", TextView.class);
        medicineVerificationWaitingActivity.mTvWaiting = Utils.findRequiredViewAsType(view, R.id.tv_message_waiting, "field 'mTvWaiting'", TextView.class);
        medicineVerificationWaitingActivity.mTvPi = Utils.findRequiredViewAsType(view, R.id.cl_pi_result, "field 'mTvPi'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedicineVerificationWaitingActivity medicineVerificationWaitingActivity = this.target;
        // A repeated unbind is an error rather than a no-op.
        if (medicineVerificationWaitingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Dropping these references lets the views be collected even while the activity object is
        // still alive.
        medicineVerificationWaitingActivity.mWaitingScroll = null;
        medicineVerificationWaitingActivity.mWaitingResult = null;
        medicineVerificationWaitingActivity.mIvWaiting = null;
        medicineVerificationWaitingActivity.mTvPinData = null;
        medicineVerificationWaitingActivity.mTvCarrierName = null;
        medicineVerificationWaitingActivity.mTvWaiting = null;
        medicineVerificationWaitingActivity.mTvPi = null;
    }
}
