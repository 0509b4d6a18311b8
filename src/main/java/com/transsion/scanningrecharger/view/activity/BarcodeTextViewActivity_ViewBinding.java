/*
 * Implements ButterKnife's Unbinder for BarcodeTextViewActivity. The constructor looks up the
 * required TextView in the given root view and assigns it to the target's mTvContent. unbind later
 * clears both that field and the held target.
 */
package com.transsion.scanningrecharger.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BarcodeTextViewActivity_ViewBinding implements Unbinder {

    public com.transsion.scanningrecharger.view.activity.BarcodeTextViewActivity target;

    @UiThread
    public BarcodeTextViewActivity_ViewBinding(com.transsion.scanningrecharger.view.activity.BarcodeTextViewActivity target, View view) {
        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(view, 2131297316, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        com.transsion.scanningrecharger.view.activity.BarcodeTextViewActivity target = this.target;
        // unbind can succeed only once; a second call finds target already null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTvContent = null;
    }
}
