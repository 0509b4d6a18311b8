/*
 * Binds InputEditTextContainer's two child views by id. A missing view or a view of the wrong type
 * fails in findRequiredViewAsType, using the given field name in its message.
 */
package com.transsion.scanningrecharger.view.widget;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.transsion.scanningrecharger.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class InputEditTextContainer_ViewBinding implements Unbinder {
    public InputEditTextContainer target;

    @UiThread
    public InputEditTextContainer_ViewBinding(InputEditTextContainer target, View source) {
        this.target = target;

        target.mClearBut = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mClearBut'", ImageView.class);
        target.phoneNumberEdit = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberEdit'", AutoCompleteTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputEditTextContainer target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClearBut = null;
        target.phoneNumberEdit = null;
    }
}
