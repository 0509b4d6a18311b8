/*
 * A ButterKnife binding that fills the target activity's toolbar and title view fields from the
 * root view, and sets them back to null on unbind. Subclass bindings call this constructor first
 * and then bind their own views.
 */
package com.transsion.scanningrecharger.view.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.transsion.scanningrecharger.R;

public class BaseToolBarActivity_ViewBinding implements Unbinder {
    protected BaseToolBarActivity target;

    @UiThread
    public BaseToolBarActivity_ViewBinding(BaseToolBarActivity target, View source) {
        this.target = target;

        // A required lookup, so binding fails at once if the layout lacks this id or the view has
        // another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleView'", TextView.class);
    }

    /**
     * Subclasses must call super.unbind(). After that, this.target is null, so they must read it
     * first.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseToolBarActivity target = this.target;
        // Nulling target below makes a second unbind throw instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleView = null;
    }
}
