/*
 * Presenter-based counterpart of BaseActivity. onCreate applies density, then optionally theme and
 * recording, sets the layout from getLayoutId, binds views, obtains the presenter and binds itself
 * to it, then runs initView followed by initData. isExtraOperate gates both the theming before
 * creation and the bar styling after it, and is queried once for each. The presenter is unbound in
 * onDestroy.
 */
package com.transsion.scanningrecharger.view.activity.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.transsion.scanningrecharger.presenter.BasePresenter;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.util.WindowManagerDelegate;
import com.transsion.widgetslib.util.Utils;

import app.log.ActivityRecorder;
import app.log.AppUtil;
import app.log.WindowInfoListener;

import app.theme.ThemeStyles;

import app.density.DensityHelper;

public abstract class BaseView<P extends BasePresenter> extends AppCompatActivity implements WindowInfoListener {

    /**
     * Set from getPresenter in onCreate; it must not be null, because onCreate and onDestroy both
     * dereference it.
     */
    public P mPresenter;
    private WindowManagerDelegate windowManagerDelegate;

    public BaseView() {
    }

    private void setUpdResource(Resources resources) {
        DensityHelper.updateResources(this, resources);
    }

    @Override
    public Resources getResources() {
        this.setUpdResource(super.getResources());
        return super.getResources();
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo newWindowInfo) {
    }

    public WindowInfo getCurrentWindowInfo() {
        return this.windowManagerDelegate.getWindowInfo();
    }

    public void setActionBar(ActionBar actionBar, int customView, boolean isLeftAlign) {
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (!isLeftAlign) {
            // ActionBar.DISPLAY_SHOW_CUSTOM only
            actionBar.setDisplayOptions(16);
        } else {
            actionBar.setDisplayShowCustomEnabled(true);
        }

        actionBar.setCustomView(customView);
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsRelative(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the font scale is not 1, reading the resources runs DensityHelper.updateResources
        // before the platform handles the new configuration.
        if (newConfig.fontScale != 1.0F) {
            this.getResources();
        }

        super.onConfigurationChanged(newConfig);
        this.windowManagerDelegate.onConfigurationChanged(newConfig);
    }

    /**
     * Queried twice in each onCreate; returning different values would apply only part of the
     * theming and bar styling.
     */
    public abstract boolean isExtraOperate();

    public abstract int getLayoutId();

    public abstract void initView(Bundle bundle);

    public abstract void initData();

    public abstract P getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DensityHelper.applyCustomDensity(this);
        if (this.isExtraOperate()) {
            Utils.setAppTheme(this, ThemeStyles.primary, ThemeStyles.secondary, ThemeStyles.tertiary, false);
            ActivityRecorder.INSTANCE.record(this);
            AppUtil.resolveThemeColor(this);
        }

        super.onCreate(savedInstanceState);

        this.windowManagerDelegate = new WindowManagerDelegate(this, this);
        this.setContentView(this.getLayoutId());
        ButterKnife.bind(this);
        // The presenter is obtained and bound after the views, so initView and initData can rely
        // on both.
        this.mPresenter = this.getPresenter();
        this.mPresenter.bindView(this);
        this.initView(savedInstanceState);
        this.initData();
        if (this.isExtraOperate()) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.setNavigationBarAppearance(this, this.getWindow());
            AppUtil.setLightNavigationBar(this.getWindow(), !AppUtil.isDarkMode(this));
            Window window = this.getWindow();
            window.setStatusBarColor(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's link to this view is released after the platform teardown has finished.
        this.mPresenter.unBindView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
