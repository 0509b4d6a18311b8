/*
 * Connects MedicineHistoryActivity's five view fields to views found under a given root view, and
 * clears them again on unbind. The constructor fills every field in one pass. unbind is the only
 * way to drop them, and it may run just once for each binding instance.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.scanningrecharger.R;
import com.transsion.widgetslib.view.damping.OSScrollbarLayout;

import butterknife.internal.Utils;

public class MedicineHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    public MedicineHistoryActivity target;

    @UiThread
    public MedicineHistoryActivity_ViewBinding(MedicineHistoryActivity medicineHistoryActivity, View view) {
        this.target = medicineHistoryActivity;
        // Each lookup throws an exception naming the quoted field if the id is absent or the view
        // has another type, so a layout mismatch shows up at bind time.
        medicineHistoryActivity.mHistory = Utils.findRequiredViewAsType(view, R.id.recycler_validity_list, "field 'mHistory'", RecyclerView.class);
        medicineHistoryActivity.mHistoryEmpty = Utils.findRequiredViewAsType(view, R.id.history_empty, "field 'mHistoryEmpty'", ConstraintLayout.class);
        medicineHistoryActivity.mHistoryLayout = Utils.findRequiredViewAsType(view, R.id.ll_history_layout, "field 'mHistoryLayout'", OSScrollbarLayout.class);
        medicineHistoryActivity.mLottieAnimationView = Utils.findRequiredViewAsType(view, R.id.animation_history_empty, "field 'mLottieAnimationView'", LottieAnimationView.class);
        medicineHistoryActivity.mEmptyImageView = Utils.findRequiredViewAsType(view, R.id.iv_empty, "field 'mEmptyImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedicineHistoryActivity medicineHistoryActivity = this.target;
        if (medicineHistoryActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind call hits the exception above.
        this.target = null;
        medicineHistoryActivity.mHistory = null;
        medicineHistoryActivity.mHistoryEmpty = null;
        medicineHistoryActivity.mHistoryLayout = null;
        medicineHistoryActivity.mLottieAnimationView = null;
        medicineHistoryActivity.mEmptyImageView = null;
    }
}
