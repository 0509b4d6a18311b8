/*
 * Binds the activity's annotated fields to views of a given root view and wires a click handler.
 * The constructor looks up four required views by id and assigns them to the activity's fields,
 * then routes clicks on the top_left view to light() through a debouncing listener. unbind nulls
 * those fields and detaches the listener, and can run only once per binding.
 */
package com.transsion.scanningrecharger.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class TextRecognizedActivity_ViewBinding implements Unbinder {
  protected TextRecognizedActivity target;

  private View lightView;

  @UiThread
  public TextRecognizedActivity_ViewBinding(final TextRecognizedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mAlginMessageView = Utils.findRequiredViewAsType(source, R.id.textView_alignMessage, "field 'mAlginMessageView'", TextView.class);
    target.mScanResultImage = Utils.findRequiredViewAsType(source, R.id.scan_result, "field 'mScanResultImage'", ImageView.class);
    target.mScanBgView = Utils.findRequiredViewAsType(source, R.id.imageView_scanBg, "field 'mScanBgView'", ImageView.class);
    // Kept in a field so unbind can remove the click listener later.
    lightView = Utils.findRequiredView(source, R.id.top_left, "method 'light'");
    lightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.light(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextRecognizedActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAlginMessageView = null;
    target.mScanResultImage = null;
    target.mScanBgView = null;

    lightView.setOnClickListener(null);
    lightView = null;
  }
}
