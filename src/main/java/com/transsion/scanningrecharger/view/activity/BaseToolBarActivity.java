package com.transsion.scanningrecharger.view.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

/**
 * Base activity whose layout carries its own toolbar (R.id.toolbar) and title view
 * (R.id.toolbar_title); BaseToolBarActivity_ViewBinding binds them.
 */
public abstract class BaseToolBarActivity extends BaseActivity {
    Toolbar mToolbar;
    TextView mTitleView;

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
