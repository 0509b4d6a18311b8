/*
 * Base for presenters that keep their view only through a weak reference: bindView sets it,
 * unBindView clears it, and subclasses read it back through getView, which may yield null.
 */
package com.transsion.scanningrecharger.presenter;

import com.transsion.scanningrecharger.view.activity.base.BaseView;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {
    protected WeakReference<V> mWeakReference;

    public abstract V getView();

    public void bindView(V view) {
        mWeakReference = new WeakReference<>(view);
    }

    public void unBindView() {
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
            System.gc();
        }
    }
}
