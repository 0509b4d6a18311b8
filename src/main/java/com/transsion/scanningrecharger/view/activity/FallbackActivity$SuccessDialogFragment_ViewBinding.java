/*
 * Connects the success dialog's OK button to the fragment's back method through a debouncing click
 * listener, and unbind detaches that listener again. The target and the button view are held only
 * until unbind runs.
 */
package com.transsion.scanningrecharger.view.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class FallbackActivity$SuccessDialogFragment_ViewBinding implements Unbinder {
  protected FallbackActivity.SuccessDialogFragment target;

  private View okButtonView;

  @UiThread
  public FallbackActivity$SuccessDialogFragment_ViewBinding(final FallbackActivity.SuccessDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'back'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.back();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
