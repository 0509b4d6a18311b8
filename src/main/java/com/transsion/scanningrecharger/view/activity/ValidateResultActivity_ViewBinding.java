/*
 * Binds and releases the views of ValidateResultActivity for ButterKnife. The constructor looks up
 * each view by id in the source view and stores it in the activity's package-private fields;
 * unbind sets those fields back to null.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ValidateResultActivity_ViewBinding implements Unbinder {
  public ValidateResultActivity target;

  @UiThread
  public ValidateResultActivity_ViewBinding(ValidateResultActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a layout lacking one of these ids, or holding a view of another
    // type, fails the binding instead of leaving a null field.
    target.mValidateScroll = Utils.findRequiredViewAsType(source, 2131297363, "field 'mValidateScroll'", ScrollView.class);
    target.mClBg = Utils.findRequiredViewAsType(source, 2131296440, "field 'mClBg'", ConstraintLayout.class);
    target.mIvState = Utils.findRequiredViewAsType(source, 2131296723, "field 'mIvState'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, 2131297347, "field 'mTvState'", TextView.class);
    target.mTvPin = Utils.findRequiredViewAsType(source, 2131297350, "field 'mTvPin'", TextView.class);
    target.mTvSms = Utils.findRequiredViewAsType(source, 2131297352, "field 'mTvSms'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, 2131297348, "field 'mTvDate'", TextView.class);
    // mVDivider is declared as a plain View, so this lookup needs no type check.
    target.mVDivider = Utils.findRequiredView(source, 2131297362, "field 'mVDivider'");
    target.mBtnLayout = Utils.findRequiredViewAsType(source, 2131296396, "field 'mBtnLayout'", LinearLayout.class);
    target.mViewSmsBtn = Utils.findRequiredViewAsType(source, 2131296402, "field 'mViewSmsBtn'", Button.class);
    target.mBack = Utils.findRequiredViewAsType(source, 2131296391, "field 'mBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidateResultActivity target = this.target;
    // A second unbind is rejected; clearing target first marks this binding as spent before the
    // fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mValidateScroll = null;
    target.mClBg = null;
    target.mIvState = null;
    target.mTvState = null;
    target.mTvPin = null;
    target.mTvSms = null;
    target.mTvDate = null;
    target.mVDivider = null;
    target.mBtnLayout = null;
    target.mViewSmsBtn = null;
    target.mBack = null;
  }
}
