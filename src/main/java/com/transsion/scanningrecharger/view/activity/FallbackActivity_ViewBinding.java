/*
 * Binds FallbackActivity's required content EditText on top of the base toolbar bindings, and
 * unbind clears that field again.
 */
package com.transsion.scanningrecharger.view.activity;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class FallbackActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  @UiThread
  public FallbackActivity_ViewBinding(FallbackActivity target, View source) {
    super(target, source);

    target.mContentEditText = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is copied before super.unbind, so this clearing does not depend on this.target
    // afterward.
    FallbackActivity target = (FallbackActivity) this.target;
    super.unbind();

    target.mContentEditText = null;
  }
}
