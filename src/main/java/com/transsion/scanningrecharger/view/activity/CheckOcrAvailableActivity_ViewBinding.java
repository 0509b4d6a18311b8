/*
 * Extends the toolbar binding to fill the activity's progress bar, status image, message and
 * settings button fields. It also sends debounced clicks on that button to openNetwork(). On
 * unbind, the base binding clears the toolbar fields first, then these fields are cleared and the
 * click listener is removed.
 */
package com.transsion.scanningrecharger.view.activity;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class CheckOcrAvailableActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    /**
     * Kept so unbind can remove the listener after the target's fields are nulled.
     */
    private View mOpenNetworkView;

    @UiThread
    public CheckOcrAvailableActivity_ViewBinding(CheckOcrAvailableActivity target, View source) {
        // Binds the toolbar fields and stores target first.
        super(target, source);

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.network_bar, "field 'mProgressBar'", ProgressBar.class);
        target.networkImage = Utils.findRequiredViewAsType(source, R.id.network_image, "field 'networkImage'", ImageView.class);
        target.mUpdateMessage = Utils.findRequiredViewAsType(source, R.id.update_message, "field 'mUpdateMessage'", TextView.class);
        // One lookup serves both the button field and the click handler, and the description names
        // both for the error message.
        View view = Utils.findRequiredView(source, R.id.open_network, "field 'mOpenNetwork' and method 'openNetwork'");
        target.mOpenNetwork = Utils.castView(view, R.id.open_network, "field 'mOpenNetwork'", Button.class);
        mOpenNetworkView = view;
        // The debouncing listener drops rapid repeat taps, so one tap opens settings once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openNetwork();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads and casts target before super.unbind(), which sets this.target to null.
        CheckOcrAvailableActivity target = (CheckOcrAvailableActivity) this.target;
        super.unbind();

        target.mProgressBar = null;
        target.networkImage = null;
        target.mUpdateMessage = null;
        target.mOpenNetwork = null;

        // Removing the listener stops the view from holding a reference to the activity.
        mOpenNetworkView.setOnClickListener(null);
        mOpenNetworkView = null;
    }
}
