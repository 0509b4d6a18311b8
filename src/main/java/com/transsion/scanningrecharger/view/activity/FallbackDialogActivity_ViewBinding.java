/*
 * Wires the three choice buttons of FallbackDialogActivity to its single fallback method, each
 * through its own debouncing click listener. The clicked view is passed along, so fallback tells
 * the buttons apart by id. unbind removes all three listeners and drops the view references, and
 * it may be called only once.
 */
package com.transsion.scanningrecharger.view.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class FallbackDialogActivity_ViewBinding implements Unbinder {
  protected FallbackDialogActivity target;

  private View playStoreView;

  private View remoteView;

  private View laterView;

  @UiThread
  public FallbackDialogActivity_ViewBinding(final FallbackDialogActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call fails at bind time if its id is missing from the layout, so all
    // three buttons must exist.
    view = Utils.findRequiredView(source, R.id.play_store_fallback, "method 'fallback'");
    playStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.fallback(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_fallback, "method 'fallback'");
    remoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.fallback(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.later_fallback, "method 'fallback'");
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.fallback(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is nulled first, so a repeated unbind throws before it touches views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    playStoreView.setOnClickListener(null);
    playStoreView = null;
    remoteView.setOnClickListener(null);
    remoteView = null;
    laterView.setOnClickListener(null);
    laterView = null;
  }
}
