/*
 * Binds ChooseSimActivity's SIM container, no-SIM text, the not-supported layout, and the next and
 * top-up-other buttons. It wires three debounced clicks: next calls nextStep(), to_up_other calls
 * topForOther(), and see_support_list calls seeSupportList(). unbind clears every bound field and
 * removes all three listeners, after the base binding has cleared the toolbar fields.
 */
package com.transsion.scanningrecharger.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.widget.LocalSimLayoutContainer;

public class ChooseSimActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * These clicked views are kept only so unbind can remove their listeners.
   */
  private View mNextView;
  private View mToUpOtherView;
  private View seeSupportListView;

  @UiThread
  public ChooseSimActivity_ViewBinding(ChooseSimActivity target, View source) {
    // The toolbar and title fields are bound and target is stored before the SIM views.
    super(target, source);

    target.mSimInfoContainer = Utils.findRequiredViewAsType(source, R.id.sim_info_container, "field 'mSimInfoContainer'", LocalSimLayoutContainer.class);
    target.noSimPlugView = Utils.findRequiredViewAsType(source, R.id.no_sim_view, "field 'noSimPlugView'", TextView.class);
    // One lookup supplies both the mNext field and its click handler. The description string names
    // both, so a missing id reports both uses.
    View view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'nextStep'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", Button.class);
    mNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
    // Bound as a plain View with no type cast.
    target.mNotSupportPlugSimView = Utils.findRequiredView(source, R.id.not_support_sim_layout, "field 'mNotSupportPlugSimView'");
    view = Utils.findRequiredView(source, R.id.to_up_other, "field 'mToUpOther' and method 'topForOther'");
    target.mToUpOther = Utils.castView(view, R.id.to_up_other, "field 'mToUpOther'", Button.class);
    mToUpOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topForOther();
      }
    });
    // This view gets only a click handler and no field, so seeSupportListView is its sole
    // reference.
    view = Utils.findRequiredView(source, R.id.see_support_list, "method 'seeSupportList'");
    seeSupportListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeSupportList();
      }
    });
  }

  @Override
  public void unbind() {
    // Cast before super.unbind() sets this.target to null.
    ChooseSimActivity target = (ChooseSimActivity) this.target;
    super.unbind();

    target.mSimInfoContainer = null;
    target.noSimPlugView = null;
    target.mNext = null;
    target.mNotSupportPlugSimView = null;
    target.mToUpOther = null;

    // Each listener is removed so the views no longer call into, or hold, the activity.
    mNextView.setOnClickListener(null);
    mNextView = null;
    mToUpOtherView.setOnClickListener(null);
    mToUpOtherView = null;
    seeSupportListView.setOnClickListener(null);
    seeSupportListView = null;
  }
}
