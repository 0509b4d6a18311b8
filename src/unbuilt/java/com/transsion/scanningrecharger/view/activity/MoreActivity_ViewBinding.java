/*
 * Binds MoreActivity's list and its two text views after the base toolbar bindings, and unbind
 * sets all three fields back to null. Every lookup is required, so a layout that lacks one of
 * these ids fails while binding.
 */
package com.transsion.scanningrecharger.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class MoreActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target, View source) {
    super(target, source);

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'mRecycleView'", RecyclerView.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'mFileSize'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied before super.unbind so the three fields can still be cleared afterward.
    MoreActivity target = (MoreActivity) this.target;
    super.unbind();

    target.mRecycleView = null;
    target.mVersionName = null;
    target.mFileSize = null;
  }
}
