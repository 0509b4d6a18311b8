/*
 * Binds SupportCarrierListActivity's RecyclerView from the layout id investigate_list after the
 * base toolbar bindings, and clears that field in unbind.
 */
package com.transsion.scanningrecharger.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class SupportCarrierListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  @UiThread
  public SupportCarrierListActivity_ViewBinding(SupportCarrierListActivity target, View source) {
    super(target, source);

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.investigate_list, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The cast copy is made before super.unbind, so clearing the field does not rely on
    // this.target.
    SupportCarrierListActivity target = (SupportCarrierListActivity) this.target;
    super.unbind();

    target.mRecycleView = null;
  }
}
