/*
 * Base activity that applies density, theme and activity recording before the platform onCreate.
 * It then hands layout inflation and subclass setup to inflateView and onActivityCreate, with
 * ButterKnife binding in between so that subclass setup sees bound views. Window changes go
 * through a WindowManagerDelegate created in onCreate and fed configuration changes, and
 * subclasses override onWindowInfoChanged, which is empty here.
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

import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.util.WindowManagerDelegate;
import com.transsion.widgetslib.util.Utils;

import app.log.ActivityRecorder;
import app.log.AppUtil;
import app.log.WindowInfoListener;

import app.theme.ThemeStyles;

import app.density.DensityHelper;

public abstract class BaseActivity extends AppCompatActivity implements WindowInfoListener {

    /**
     * Created in onCreate and dereferenced by getCurrentWindowInfo and onConfigurationChanged, so
     * neither can run before onCreate.
     */
    private WindowManagerDelegate windowManagerDelegate;

    public BaseActivity() {
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo newWindowInfo) {
    }

    public WindowInfo getCurrentWindowInfo() {
        return this.windowManagerDelegate.getWindowInfo();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.windowManagerDelegate.onConfigurationChanged(newConfig);
    }

    public void setUpdResource(Resources resources) {
        DensityHelper.updateResources(this, resources);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup first passes the resources through DensityHelper.updateResources,
        // so the density settings are reapplied whenever resources are read.
        this.setUpdResource(super.getResources());
        return super.getResources();
    }

    public void setCustomDensity() {
        DensityHelper.applyCustomDensity(this);
    }

    /**
     * With isLeftAlign false, the display options are replaced by the custom-view flag alone,
     * which clears the home-as-up option set just before. With true, the custom view is added on
     * top of the existing options. In both cases the custom view's parent must be a Toolbar, or
     * the cast throws.
     */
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

    public abstract void onActivityCreate(Bundle savedInstanceState);

    public abstract void inflateView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density and theme are applied before super.onCreate so that the views built later pick
        // them up.
        this.setCustomDensity();
        Utils.setAppTheme(this, ThemeStyles.primary, ThemeStyles.secondary, ThemeStyles.tertiary, false);
        ActivityRecorder.INSTANCE.record(this);
        AppUtil.resolveThemeColor(this);
        super.onCreate(savedInstanceState);

        this.windowManagerDelegate = new WindowManagerDelegate(this, this);

        // The layout must be set before binding, and binding must finish before onActivityCreate,
        // which may use bound views.
        this.inflateView();
        ButterKnife.bind(this);
        this.onActivityCreate(savedInstanceState);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtil.setNavigationBarAppearance(this, this.getWindow());
        AppUtil.setLightNavigationBar(this.getWindow(), !AppUtil.isDarkMode(this));
        Window window = this.getWindow();
        // 0 makes the status bar colour fully transparent.
        window.setStatusBarColor(0);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation behaves like Back, and the item is still passed on to super
            // afterwards.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
