/*
 * Runs the scanning screen, where a numeric scan mode picks a lazily created handler: 0 is barcode
 * and also the fallback, 2 recharge, 3 medicine, 4 and 5 the two service-backed modes, and 1
 * starts the translator camera. initData builds two parallel lists, menuLabels and menuModes, so
 * menu positions and mode numbers convert through indexOf. A pick in the horizontal (compact) or
 * vertical (wide) menu sets selectedMode, and applyCurrentMode then swaps between the text and AR
 * fragments, starts the chosen handler and refreshes the header icons. It is often posted through
 * ActivityHandler after 70 ms. The static scanMode outlives the instance, and lifecycle callbacks
 * add and remove a battery receiver and a navigation-mode observer.
 */
package com.transsion.scanningrecharger.view.activity.textrecognized;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gyf.immersionbar.ImmersionBar;
import com.cylerex.TranslationController;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.router.armeasure.IARMeasureService;
import com.transsion.router.renledor.IRenleDorService;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.presenter.TextRecognizedPresenter;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseView;
import com.transsion.scanningrecharger.view.fragment.BaseDialogFragment;
import com.transsion.scanningrecharger.view.fragment.TextRecognizedFragment;
import com.transsion.scanningrecharger.view.widget.CameraSourcePreviewX;
import com.transsion.scanningrecharger.view.widget.HorizontalScrollMenuView;
import com.transsion.scanningrecharger.view.widget.VerticalMenuView;
import com.transsion.widgetslib.util.DimensionUtil;
import com.transsion.widgetslib.util.Utils;

import app.log.ActivityRecorder;
import app.log.AppUtil;
import app.log.HintPolicy;
import app.log.RechargeUtil;
import common.RouterHelper;
import common.ScreenUtil;
import app.log.ThemeUtil;
import app.log.ToastHelper;
import app.log.VerboseLogger;

import adapter.ScanMenuAdapter;
import armeasure.ARMeasureScrollListener;
import app.cache.PrefsCache;
import app.ui.dialog2.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import scanstate.BarcodeState;
import scanstate.DocumentState;
import scanstate.MedicineState;
import scanstate.RechargeState;
import scanstate.SyntheticArgs;
import scanstate.TextRecognizedState;

/**
 * Serves as the vertical menu's callback, the dialog fragments' dismiss listener, the camera
 * preview callback and the AR scroll listener, so the menus, dialogs and AR fragment all call back
 * into the same mode state.
 */
public class TextRecognizedActivity extends BaseView<TextRecognizedPresenter> implements BaseDialogFragment.DismissListener, VerticalMenuView.MenuCallback, CameraSourcePreviewX.PreviewCallback, ARMeasureScrollListener {
    public static final String TAG = TextRecognizedActivity.class.getSimpleName();
    /**
     * Converted once at class load with the application context, so the pixel value follows the
     * density at that moment, for example 60 px at density 2.0.
     */
    public static final int MARGIN_PX = DimensionUtil.dpToPx(30, BaseApplication.getAppContext());
    /**
     * Static, so the last active mode carries over to a new instance in the same process; -1 means
     * unset, and initData turns it into 0 when no launch function gives a mode.
     */
    public static int scanMode = -1;
    /**
     * Set true by requestPermissionsForMode once the mode's permissions are held, or by
     * onRequestPermissionsResult only when every grant result equals 0.
     */
    public static boolean permissionGranted = false;
    /**
     * Raised when a gallery pick (request 1) returns with a uri; cleared in onCreate and on most
     * other result paths.
     */
    public static boolean galleryResult = false;
    /** Set while the gallery picker is open; the camera does not start meanwhile. */
    public static boolean isGalleryPicking = false;
    public LottieAnimationView animationView;
    public View bottomBar;
    /**
     * Position in menuLabels and menuModes; the translate entry (mode 1) never stores its index
     * here, so the menu can snap back to the previous scanner entry.
     */
    public int menuIndex = 0;
    public String[] menuTitles;
    /**
     * selectedMode is the mode being switched to and previousMode the one before; applyCurrentMode
     * compares them to detect moves into or out of mode 5, which needs a different fragment.
     */
    public int selectedMode = 0;
    public int previousMode = 0;
    public VerticalMenuView verticalMenu;
    /**
     * Raised in onStop; onResume then rebuilds the menu selection and lowers it, and while it is
     * set the battery receiver ignores broadcasts.
     */
    public boolean needsRefresh = false;
    public HorizontalScrollMenuView horizontalMenu;
    public String osType = "";
    /**
     * Kept index-aligned with menuModes: the label at position k belongs to the mode at position
     * k.
     */
    public final List<String> menuLabels = new ArrayList<>();
    public ConfirmDialog dialog;
    public ContentObserver navigationObserver;
    public ActivityHandler handler;
    public View menuContainer;
    public ImageView flashIcon;
    public ImageView rechargeIcon;
    public ImageView medicineIcon;
    public ImageView toolbarIcon;
    public BarcodeState barcodeMode;
    public MedicineState medicineMode;
    public RechargeState rechargeMode;
    public DocumentState arMeasureMode;
    public RenleDorActions renleDorMode;
    public List<Integer> menuModes = new ArrayList<>();
    /**
     * -1 until the first focus change, so the first call can never match a 180-degree turn.
     */
    public int lastRotation = -1;
    public WindowManager windowManager;
    public boolean receiverRegistered = false;
    public BatteryReceiver batteryReceiver;
    public boolean ready = true;
    public IRenleDorService renleDorService;
    public IARMeasureService arMeasureService;
    public boolean arSupported = true;
    /**
     * -1 means no deferred mode; onResume scrolls the menu to a deferred mode 300 ms later, and
     * scrollToPendingMode clears it.
     */
    public int pendingMode = -1;
    /**
     * True only between onResume and onPause; onDismiss restarts the camera only while it is set.
     */
    public boolean resumed = false;

    public boolean isArSupported() {
        return arSupported;
    }

    /**
     * Looked up through the router by path and cached; a null lookup result is not cached, so the
     * next call retries.
     */
    public final IARMeasureService getArMeasureService() {
        if (arMeasureService == null) {
            arMeasureService = RouterHelper.INSTANCE.getService("/armeasure/ARMeasureService", IARMeasureService.class);
        }
        return arMeasureService;
    }

    /**
     * Maps the stored flash_mode to an icon: 1 and 2 each have their own drawable, and every other
     * value, including the default 0, gets the third.
     */
    public final int getFlashIconRes() {
        int i = PrefsCache.getInstance(this.getPackageName()).getInt("flash_mode", 0);
        if (i == 1) {
            return 2131231081;
        } else {
            return i == 2 ? 2131231078 : 2131231075;
        }
    }

    @Override
    public TextRecognizedPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new TextRecognizedPresenter();
        }
        return mPresenter;
    }

    /**
     * Returns the fragment registered under the text tag, or a fresh unattached instance when none
     * exists; a fresh instance is not in the manager's list, so isTextFragmentAdded returns false
     * in that case.
     */
    public TextRecognizedFragment getTextFragment() {
        TextRecognizedFragment textRecognizedFragment = (TextRecognizedFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag_text");
        if (textRecognizedFragment == null) {
            textRecognizedFragment = new TextRecognizedFragment();
        }
        return textRecognizedFragment;
    }

    /**
     * Each handler is created on first request and then reused. Any mode other than 2 to 5,
     * including 0, 1 and -1, gets the barcode handler; getModeHandler(1), for example, returns
     * BarcodeState.
     */
    public TextRecognizedState getModeHandler(int mode) {
        if (mode == 2) {
            if (rechargeMode == null) {
                rechargeMode = new RechargeState(this);
            }
            return rechargeMode;
        } else if (mode == 3) {
            if (medicineMode == null) {
                medicineMode = new MedicineState(this);
            }
            return medicineMode;
        } else if (mode == 4) {
            if (renleDorMode == null) {
                renleDorMode = new RenleDorActions(this);
            }
            return renleDorMode;
        } else if (mode == 5) {
            if (arMeasureMode == null) {
                arMeasureMode = new DocumentState(this);
            }
            return arMeasureMode;
        } else {
            if (barcodeMode == null) {
                barcodeMode = new BarcodeState(this);
            }
            return barcodeMode;
        }
    }

    /**
     * The WindowManager comes from the application context and is cached; the result is one of the
     * four Surface rotation values 0 to 3.
     */
    public final int getDisplayRotation() {
        if (windowManager == null) {
            windowManager = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Header clicks resolve the handler from the static scanMode at click time, so the same icon
     * acts for whichever mode is active.
     */
    private void onFirstHeaderClick(View view) {
        getModeHandler(scanMode).onReset();
    }

    private void onSecondHeaderClick(View view) {
        getModeHandler(scanMode).onHelpClicked();
    }

    private void onThirdHeaderClick(View view) {
        getModeHandler(scanMode).openMedicineHistory();
    }

    private void onFourthHeaderClick(View view) {
        getModeHandler(scanMode).openGallery();
    }

    /**
     * Compact layout: setActionBar must run first so getCustomView is present when the four icons
     * are looked up in it.
     */
    public void initCompactActionBar(ActionBar actionBar, int layoutResId) {
        setActionBar(actionBar, layoutResId, false);
        flashIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_flash);
        rechargeIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_recharge);
        medicineIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_medicine);
        toolbarIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_toolbar);
        flashIcon.setOnClickListener(this::onFirstHeaderClick);
        rechargeIcon.setOnClickListener(this::onSecondHeaderClick);
        medicineIcon.setOnClickListener(this::onThirdHeaderClick);
        toolbarIcon.setOnClickListener(this::onFourthHeaderClick);
        updateIconVisibility();
    }

    /**
     * Same routing as the header handlers, but wired to icons found in the wide layout.
     */
    private void onFirstToolClick(View view) {
        getModeHandler(scanMode).onReset();
    }

    private void onSecondToolClick(View view) {
        getModeHandler(scanMode).onHelpClicked();
    }

    private void onThirdToolClick(View view) {
        getModeHandler(scanMode).openMedicineHistory();
    }

    private void onFourthToolClick(View view) {
        getModeHandler(scanMode).openGallery();
    }

    /**
     * Wide layout hides the action bar and uses icons from the activity layout, plus
     * menuContainer, which updateIconVisibility only touches on non-compact screens.
     */
    public final void initExpandedToolbar() {
        menuContainer = findViewById(R.id.func_menu_container);
        flashIcon = (ImageView) findViewById(R.id.iv_flash);
        rechargeIcon = (ImageView) findViewById(R.id.iv_recharge);
        medicineIcon = (ImageView) findViewById(R.id.iv_medicine);
        toolbarIcon = (ImageView) findViewById(R.id.iv_toolbar);
        flashIcon.setOnClickListener(this::onFirstToolClick);
        rechargeIcon.setOnClickListener(this::onSecondToolClick);
        medicineIcon.setOnClickListener(this::onThirdToolClick);
        toolbarIcon.setOnClickListener(this::onFourthToolClick);
        updateIconVisibility();
    }

    /**
     * Posted from setupHorizontalMenu so the selection is applied after the menu view has laid out
     * its new adapter.
     */
    private void scrollToMenuIndex() {
        if (horizontalMenu != null) {
            horizontalMenu.selectIndex(menuIndex);
        }
    }

    /**
     * indexOf gives -1 when the pending mode has no menu entry; pendingMode is cleared either way,
     * so the scroll happens once.
     */
    private void scrollToPendingMode() {
        if (horizontalMenu != null) {
            horizontalMenu.selectIndex(menuModes.indexOf(pendingMode));
        }
        pendingMode = -1;
    }

    /**
     * Maps the launch "function" extra to a mode; a null or unknown value returns the current
     * scanMode, so a launch without the extra keeps the last mode.
     */
    public final int parseFunctionMode(String function) {
        if ("translate".equals(function)) {
            return 1;
        } else if ("recharge".equals(function)) {
            return 2;
        } else if ("medicine_validate".equals(function)) {
            return 3;
        } else if ("barcode".equals(function)) {
            return 0;
        } else if ("scan_doc".equals(function)) {
            return 4;
        } else if ("ar_measure".equals(function)) {
            return 5;
        } else {
            return scanMode;
        }
    }

    /**
     * Depends on getTextFragment: true only when a fragment is registered under the text tag and
     * is in the manager's fragment list.
     */
    public boolean isTextFragmentAdded() {
        return getSupportFragmentManager().getFragments().contains(getTextFragment());
    }

    /**
     * Builds a new adapter on every call, so the menu reflects the current label list; the index
     * scroll is posted to run after layout.
     */
    public final void setupHorizontalMenu() {
        ScanMenuAdapter menuAdapter = new ScanMenuAdapter(this);
        horizontalMenu.setAdapter(menuAdapter);
        horizontalMenu.refreshMenu();
        horizontalMenu.setActivity(this);
        horizontalMenu.post(this::scrollToMenuIndex);
        horizontalMenu.setScrollStateCallBack(this::onMenuScrollState);
    }

    /**
     * While the menu scrolls, the action buttons are disabled; when it stops, message 1 is sent
     * with a 70 ms delay and ActivityHandler enables them again.
     */
    private void onMenuScrollState(boolean scrolling) {
        if (scrolling) {
            setActionButtonsEnabled(false);
            return;
        }
        Handler uiHandler = getUiHandler();
        uiHandler.sendEmptyMessageDelayed(1, 70);
    }

    /**
     * Fills the menu in a fixed order: mode 5 first if the AR service reports support, then 4 and
     * 0, then 2, 3 and 1 when their region or setting checks pass. For example, with no AR and
     * only recharge supported, menuModes is [4, 0, 2]. It then settles scanMode from the launch
     * extra and syncs whichever menu exists.
     */
    @Override
    public void initData() {
        arSupported = true;
        boolean isSupportAR = getArMeasureService().isSupportAR(this);
        Log.d(TAG, "isSupportAR = " + isSupportAR);
        if (isSupportAR) {
            arSupported = false;
            menuLabels.add(getArMeasureService().getARMeasureString(this));
            menuModes.add(5);
        }
        renleDorService = RouterHelper.INSTANCE.getService("/renledor/RenleDorService", IRenleDorService.class);
        menuLabels.add(getResources().getString(2131886215));
        menuModes.add(4);
        // Leftover pages from the mode-4 service are cleared, with a toast, unless the screen is
        // starting in mode 4 itself.
        if (renleDorService != null && renleDorService.getPdfSize() > 0 && scanMode != 4) {
            renleDorService.clear(this);
            ToastHelper.INSTANCE.show(this, 2131886466);
        }
        Log.d(TAG, "initData: " + arSupported);
        menuLabels.add(getResources().getString(2131886470));
        menuModes.add(0);
        osType = Utils.getOsType();
        // The animation shows only for OS types that AppUtil accepts; an empty type hides it.
        if (TextUtils.isEmpty(osType) || !AppUtil.isFirstOrThirdOsType(osType)) {
            animationView.setVisibility(View.GONE);
        } else {
            animationView.setVisibility(View.VISIBLE);
        }
        if (RechargeUtil.isSupportedRegion(this.getApplicationContext())) {
            menuLabels.add(getResources().getString(2131886496));
            menuModes.add(2);
        }
        if (RechargeUtil.isNgCnRegion(this.getApplicationContext())) {
            menuLabels.add(getResources().getString(2131886491));
            menuModes.add(3);
        }
        if (RechargeUtil.isTranslateEnabled(this.getApplicationContext())) {
            menuLabels.add(getResources().getString(2131886499));
            menuModes.add(1);
        }
        menuTitles = menuLabels.toArray(new String[menuLabels.size()]);
        int mode = scanMode;
        // The extra applies directly unless it is present and the previous static mode was 5; then
        // scanMode stays 5 and the requested mode waits in pendingMode for onResume.
        if (getIntent().getStringExtra("function") == null || mode != 5) {
            scanMode = parseFunctionMode(getIntent().getStringExtra("function"));
        } else {
            pendingMode = parseFunctionMode(getIntent().getStringExtra("function"));
        }
        // Modes above 0 other than 4 and 5 (that is 1, 2 and 3) need the presenter's OCR state;
        // for example, scanMode 2 with checkOcrState false falls back to 0.
        if (!(scanMode <= 0 || scanMode == 4 || scanMode == 5 || mPresenter.checkOcrState())) {
            scanMode = 0;
        }
        if (scanMode == -1) {
            scanMode = 0;
        }
        // Translate (1) is not a scanner mode: as from the menu, the translator camera takes over
        // and the scanner stays on barcode.
        if (scanMode == 1) {
            scanMode = 0;
            TranslationController.startCameraCollection(this);
        }
        navigationObserver = new NavigationModeObserver(this);
        // menuIndex becomes -1 when scanMode has no menu entry, for example 2 when the recharge
        // region check failed.
        int indexOf = menuIndex = menuModes.indexOf(Integer.valueOf(scanMode));
        if (horizontalMenu != null) {
            horizontalMenu.setmMenuIndex(indexOf);
            setupHorizontalMenu();
        }
        if (verticalMenu != null) {
            verticalMenu.setData(menuTitles, scanMode);
            verticalMenu.setMenuIndex(menuIndex);
            // Marks the AR fragment as already current, so the first applyCurrentMode leaving mode
            // 5 switches back to the text fragment.
            if (scanMode == 5) {
                previousMode = 5;
            }
        }
    }

    /**
     * Guarded by receiverRegistered, so repeated onResume calls register once; on API 33 and later
     * the export flag is passed explicitly.
     */
    public final void registerBatteryReceiver() {
        if (!receiverRegistered) {
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryReceiver((SyntheticArgs) null);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(batteryReceiver, intentFilter);
            }
            receiverRegistered = true;
        }
    }

    /**
     * Permissions come from RechargeUtil for the mode. If any is missing, a request is made and
     * the method returns without touching permissionGranted, so the answer arrives in
     * onRequestPermissionsResult. A nonzero Play services status shows a dialog whose button
     * finishes the activity, yet permissionGranted is still set.
     */
    public void requestPermissionsForMode(int mode) {
        String[] requiredPermissions = RechargeUtil.getTypesForSimCount(this, mode);
        if (!HintPolicy.hasPermissions(this, requiredPermissions)) {
            HintPolicy.requestPermissions(requiredPermissions, this);
            return;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(2131886241);
            builder.setMessage(2131886240);
            builder.setPositiveButton(2131886179, this::onExitDialogClick);
            builder.show();
        }
        permissionGranted = true;
    }

    @Override
    public boolean onItemSelected(@Nullable String str, boolean z) {
        selectedMode = menuModes.get(menuLabels.indexOf(str));
        if (selectedMode != 1) {
            menuIndex = menuLabels.indexOf(str);
        }
        if (z) {
            if (selectedMode != 0 && selectedMode != 4 && !getPresenter().checkOcrState()) {
                return false;
            }
            return applyCurrentMode();
        }
        return true;
    }

    @Override
    public void scrollMenuPage(boolean direction) {
        if (horizontalMenu == null) {
            return;
        }
        if (direction && menuIndex + 1 < menuLabels.size()) {
            horizontalMenu.selectMenuItem(menuIndex + 1, true);
        } else if (!direction && menuIndex > 0) {
            horizontalMenu.selectMenuItem(menuIndex - 1, true);
        }
    }

    /**
     * Records the outgoing mode and defers applyCurrentMode by 70 ms through message 0; the menu
     * index i2 is ignored for mode 1.
     */
    public void switchMode(int i, int i2) {
        previousMode = selectedMode;
        selectedMode = i;
        if (i != 1) {
            menuIndex = i2;
        }
        Handler uiHandler = getUiHandler();
        uiHandler.sendEmptyMessageDelayed(0, 70);
    }

    /**
     * Modes 4 and 5 hide the animation, and the text fragment's buttons are hidden whenever that
     * fragment is attached.
     */
    public final void refreshPreviewVisibility() {
        if (selectedMode == 4 || selectedMode == 5) {
            animationView.setVisibility(View.GONE);
        }
        if (isTextFragmentAdded()) {
            getTextFragment().hideAllButtons();
        }
        if (selectedMode == 4) {
            animationView.setVisibility(View.GONE);
        }
    }

    private void onExitDialogClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls never stack dialogs; the
     * positive button is recolored after show because the button exists only then.
     */
    public void showRecognitionDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        if (dialog == null || !dialog.isShowing()) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setTitle(2131886208).setCancelable(true).setPositiveButton(2131886207, positiveListener).setNegativeButton(2131886178, negativeListener).setOnCancelListener(cancelListener);
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(2131099747));
        }
    }

    /**
     * Chooses one of three sets of margins: compact, wide portrait or wide landscape. Both wide
     * cases give the vertical menu the same size, and its bottom margin depends on whether the
     * orientation value is 1. The three values are passed to the text fragment's overlay along
     * with the one picked for the current mode.
     */
    public final void updateMenuLayout() {
        int i;
        LinearLayout.LayoutParams layoutParams;
        int i2;
        int i3;
        if (verticalMenu != null) {
            layoutParams = (LinearLayout.LayoutParams) verticalMenu.getLayoutParams();
        } else {
            layoutParams = null;
        }
        if (getCurrentWindowInfo().isCompactScreen()) {
            i3 = (int) getResources().getDimension(2131166638);
            i = (int) getResources().getDimension(2131166640);
            i2 = (int) getResources().getDimension(2131166639);
        } else {
            if (getCurrentWindowInfo().isPortrait()) {
                i3 = (int) getResources().getDimension(2131166634);
                i = (int) getResources().getDimension(2131166637);
                i2 = (int) getResources().getDimension(2131166635);
                if (layoutParams != null) {
                    layoutParams.width = (int) getResources().getDimension(2131165404);
                    layoutParams.height = (int) getResources().getDimension(2131166707);
                }
            } else {
                i3 = (int) getResources().getDimension(2131166631);
                i = (int) getResources().getDimension(2131166633);
                i2 = (int) getResources().getDimension(2131166632);
                if (layoutParams != null) {
                    layoutParams.width = (int) getResources().getDimension(2131165404);
                    layoutParams.height = (int) getResources().getDimension(2131166707);
                }
            }
        }
        if (verticalMenu != null) {
            int dimension;
            if (getCurrentWindowInfo().getOrientation() == 1) {
                dimension = (int) getResources().getDimension(2131166708);
            } else {
                dimension = (int) getResources().getDimension(2131166709);
            }
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, dimension);
            verticalMenu.setLayoutParams(layoutParams);
        }
        // Margin for the current scan mode: recharge and medicine use their own values
        int modeMargin = scanMode == 2 ? i : scanMode == 3 ? i2 : i3;
        // The overlay receives all three margins plus the chosen one and is laid out again; this
        // is skipped until the text fragment and its overlay exist.
        if (isTextFragmentAdded() && getTextFragment().graphicOverlay != null) {
            getTextFragment().graphicOverlay.setOffsets(i3, i, i2, modeMargin);
            getTextFragment().graphicOverlay.refreshLayout();
        }
    }

    @Override
    @RequiresApi(api = 33)
    @RequiresPermission("android.permission.READ_MEDIA_IMAGES")
    public void onCreate(Bundle bundle) {
        // Theme, recorder and accent color are set before super.onCreate so the layout is built
        // with them. A multi-window launch shows a toast and finishes before any other setup.
        VerboseLogger.logVerbose(TAG, "onCreate");
        HintPolicy.init();
        Utils.setAppTheme(this, 2131951631, 2131951637, 2131951634, false);
        ActivityRecorder.INSTANCE.record(this);
        RechargeUtil.initAccentColor(this);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            ToastHelper.INSTANCE.show(this, 2131886391);
            finish();
            return;
        }
        // The privacy agreement is offered at the launcher's start until the user answers it.
        MarkPointUtil.showPrivacyAgreement(this, getFragmentManager(), false);
        // Uses the static scanMode as it stands at this point to pick which permissions to check.
        requestPermissionsForMode(scanMode);
        ScreenUtil.init(this);
        updateMenuLayout();
        galleryResult = false;
        // Under gesture navigation the screen goes full screen with a transparent navigation bar,
        // and the status bar icons are dark except in night mode.
        if (ThemeUtil.isGestureNavigation(this.getApplicationContext())) {
            ImmersionBar.with(this).statusBarDarkFont(!ThemeUtil.isNightMode(this.getApplicationContext())).navigationBarColorInt(0).navigationBarDarkIcon(false).fullScreen(true).init();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMenuLayout();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int parseFunctionMode = parseFunctionMode(intent.getStringExtra("function"));
        menuIndex = menuModes.indexOf(Integer.valueOf(parseFunctionMode));
        if (horizontalMenu != null) {
            horizontalMenu.setmMenuIndex(menuIndex);
        }
    }

    /**
     * Requires all four icons; until they exist nothing changes. Flash shows only in mode 4, the
     * recharge icon in modes 2 and 3, the medicine icon only in 3. On wide screens mode 5 hides
     * menuContainer, and modes 4 and 2 use a different top margin for the toolbar icon. The
     * initial 8 is View.GONE.
     */
    public final void updateIconVisibility() {
        int i = 8;
        if (flashIcon != null && rechargeIcon != null && medicineIcon != null && toolbarIcon != null) {
            flashIcon.setVisibility(scanMode == 4 ? View.VISIBLE : View.GONE);
            ImageView imageView = rechargeIcon;
            if (scanMode == 3 || scanMode == 2) {
                i = View.VISIBLE;
            }
            imageView.setVisibility(i);
            medicineIcon.setVisibility(scanMode == 3 ? View.VISIBLE : View.GONE);
            if (!getCurrentWindowInfo().isCompactScreen()) {
                if (scanMode == 5) {
                    menuContainer.setVisibility(View.GONE);
                } else {
                    menuContainer.setVisibility(View.VISIBLE);
                }
            }
            flashIcon.setImageResource(getFlashIconRes());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarIcon.getLayoutParams();
            if (!getCurrentWindowInfo().isCompactScreen()) {
                int dimensionPixelSize;
                if (scanMode == 4 || scanMode == 2) {
                    dimensionPixelSize = getResources().getDimensionPixelSize(2131165829);
                } else {
                    dimensionPixelSize = getResources().getDimensionPixelSize(2131165828);
                }
                layoutParams.setMargins(0, dimensionPixelSize, 0, 0);
            }
            toolbarIcon.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.checkOcrAndNetworkState();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("navigation_mode"), false, navigationObserver);
        navigationObserver.onChange(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        needsRefresh = true;
        VerboseLogger.logVerbose(TAG, "onStop");
        if (getModeHandler(scanMode).getProcessor() != null && getModeHandler(scanMode).getProcessor().isShowing()) {
            getModeHandler(scanMode).getProcessor().dismiss();
        }
        getPresenter().setInProcessingResult(false);
        getContentResolver().unregisterContentObserver(navigationObserver);
        unregisterBatteryReceiver();
        System.gc();
    }

    /**
     * Clears the flag even when no receiver object exists, so registerBatteryReceiver can run
     * again.
     */
    public final void unregisterBatteryReceiver() {
        if (receiverRegistered) {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VerboseLogger.logVerbose(TAG, "onResume, mScanMode = " + scanMode);
        if (scanMode != 5) {
            mPresenter.changeProcessor(scanMode);
            getPresenter().addLauncherIconGo();
        } else {
            getArMeasureService().setARMeasureOnFillScroll(this, getArFragment());
        }
        invalidateOptionsMenu();
        if (needsRefresh) {
            menuIndex = menuModes.indexOf(Integer.valueOf(scanMode));
            if (horizontalMenu != null) {
                setupHorizontalMenu();
            }
            if (verticalMenu != null) {
                verticalMenu.selectItem(menuIndex, true);
            }
            needsRefresh = false;
        }
        if (!TextUtils.isEmpty(osType) && AppUtil.isFirstOrThirdOsType(osType)) {
            animationView.setVisibility(View.VISIBLE);
        }
        getModeHandler(scanMode).onResume();
        registerBatteryReceiver();
        refreshPreviewVisibility();
        VerboseLogger.logVerbose(TAG, "mFromContacts = " + pendingMode);
        if (pendingMode != -1) {
            getUiHandler().postDelayed(this::scrollToPendingMode, 300);
        }
        resumed = true;
        VerboseLogger.logVerbose(TAG, "onResume isClick = " + getTextFragment().permissionGranted);
        if (getTextFragment().permissionGranted) {
            getTextFragment().permissionGranted = false;
            getPresenter().checkPermissions(selectedMode, true);
        }
    }

    /**
     * Compact screens use the custom action bar; wider screens hide it and use the in-layout
     * toolbar.
     */
    public final void configureToolbar() {
        if (getCurrentWindowInfo().isCompactScreen()) {
            initCompactActionBar(getSupportActionBar(), 2131492897);
            return;
        }
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.hide();
        initExpandedToolbar();
    }

    /**
     * Removes the fragment not used by the current mode: the text fragment when scanMode is 5,
     * otherwise the AR fragment.
     */
    private void removeCurrentFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (scanMode == 5) {
            fragment = getTextFragment();
        } else {
            fragment = getArFragment();
        }
        beginTransaction.remove(fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        super.onWindowInfoChanged(windowInfo);
        // The removal is posted so that it runs after the window-info change has been handled;
        // this reads the handler field directly, so the handler must already exist.
        handler.post(this::removeCurrentFragment);
        if (horizontalMenu != null) {
            setupHorizontalMenu();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (((lastRotation == 0 && getDisplayRotation() == 2) || (lastRotation == 1 && getDisplayRotation() == 3)) && isTextFragmentAdded()) {
            getTextFragment().resumeCamera();
        }
        lastRotation = getDisplayRotation();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override // com.transsion.scanningrecharger.view.fragment.BaseDialogFragment.DismissListener
    public void onDismiss() {
        VerboseLogger.logVerbose(TAG, "onDismiss()");
        getPresenter().setInProcessingResult(false);
        getPresenter().setGalleryRecognizing(false);
        if (isTextFragmentAdded()) {
            if (getTextFragment().cameraPreview != null) {
                getTextFragment().cameraPreview.setGalleryPreview(null);
            }
            if (resumed) {
                getTextFragment().resumeCamera();
            }
        }
        if (!TextUtils.isEmpty(osType) && AppUtil.isFirstOrThirdOsType(osType)) {
            animationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != 0) {
            boolean granted = true;
            for (int allRequestPermission : grantResults) {
                if (allRequestPermission != 0) {
                    granted = false;
                }
            }
            permissionGranted = granted;
            VerboseLogger.logVerbose(TAG, "isRequestPermission = " + permissionGranted);
            if (!getPresenter().checkPermissions(selectedMode, true)) {
                if ((selectedMode == 3 || selectedMode == 2) && !getPresenter().checkOcrState()) {
                    return;
                }
                getModeHandler(selectedMode).changeScanMode(selectedMode);
                if (verticalMenu != null) {
                    verticalMenu.selectByIndex(selectedMode);
                }
                if (selectedMode != 4) {
                    refreshPreviewVisibility();
                }
            } else if (!getPresenter().checkPermissions(selectedMode, true) && parseFunctionMode(getIntent().getStringExtra("function")) == 2 && getPresenter().checkOcrState() && verticalMenu != null) {
                verticalMenu.selectByIndex(selectedMode);
            }
            updateIconVisibility();
        }
    }

    @Override
    public void initView(Bundle bundle) {
        RechargeUtil.setLightStatusBar(getWindow(), true);
        getWindow().setNavigationBarColor(getColor(2131101150));
        animationView = (LottieAnimationView) findViewById(R.id.lottie_view);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(0);
        if (getCurrentWindowInfo().isCompactScreen()) {
            horizontalMenu = (HorizontalScrollMenuView) findViewById(R.id.tv_hor_function_menu);
            bottomBar = findViewById(R.id.bottom_bar);
        } else {
            verticalMenu = (VerticalMenuView) findViewById(R.id.tv_function_menu);
            verticalMenu.setMenuCallBack(this);
        }
        configureToolbar();
        switchFragment(scanMode == 5 ? "fragment_tag_ar" : "fragment_tag_text");
    }

    @Override
    public int getLayoutId() {
        // The layout is chosen by screen class, which is why each menu field stays null in the
        // other layout and is null-checked throughout.
        return getCurrentWindowInfo().isCompactScreen() ? 2131492911 : 2131492912;
    }

    @Override
    public boolean isExtraOperate() {
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        bundle.putInt("scanMode", scanMode);
        bundle.putInt("scanState", selectedMode);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        int i = bundle.getInt("scanMode", -1);
        int i2 = bundle.getInt("scanState", 0);
        if (i2 != selectedMode) {
            selectedMode = i2;
            int indexOf = menuIndex = menuModes.indexOf(Integer.valueOf(i2));
            if (horizontalMenu != null) {
                horizontalMenu.setmMenuIndex(indexOf);
            }
            if (verticalMenu != null) {
                verticalMenu.selectItem(menuIndex, true);
            }
            applyCurrentMode();
            scanMode = i;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            isGalleryPicking = false;
        }
        if (requestCode == 100) {
            onDismiss();
            return;
        }
        if (requestCode == 1 && resultCode == -1 && data != null) {
            galleryResult = true;
            Uri data2 = data.getData();
            if (data2 != null) {
                getModeHandler(scanMode).openImageAdjust(data2);
                return;
            }
        } else if (requestCode == 9001) {
            if (horizontalMenu != null) {
                horizontalMenu.selectIndex(menuIndex);
            }
            return;
        } else if (requestCode == 101 && resultCode == -1) {
            galleryResult = false;
            getModeHandler(selectedMode).recognizeSavedGalleryImage();
            return;
        } else if (requestCode == 103) {
            getPresenter().setInProcessingResult(false);
            return;
        }
        galleryResult = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(2131623936, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        MarkPointUtil.resetGdprState();
        if (renleDorService != null) {
            renleDorService.destroyView();
        }
        VerboseLogger.logVerbose(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Hides the fragment under the other tag, adds the target under its tag if it is not yet
     * attached, and shows it. The commit is immediate so that isTextFragmentAdded sees the result
     * right away.
     */
    public final void switchFragment(String str) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(Objects.equals(str, "fragment_tag_text") ? "fragment_tag_ar" : "fragment_tag_text");
        if (findFragmentByTag != null) {
            beginTransaction.hide(findFragmentByTag);
        }
        Fragment findFragmentByTag2 = supportFragmentManager.findFragmentByTag(str);
        if (findFragmentByTag2 == null) {
            Fragment fragment = Objects.equals(str, "fragment_tag_text") ? getTextFragment() : getArFragment();
            findFragmentByTag2 = fragment;
            if (!fragment.isAdded()) {
                beginTransaction.add(R.id.content, findFragmentByTag2, str);
            }
        }
        beginTransaction.show(findFragmentByTag2);
        beginTransaction.commitNowAllowingStateLoss();
    }

    /**
     * A fragment missing from the manager is fetched fresh from the service and gets this activity
     * as its scroll listener straight away.
     */
    public final Fragment getArFragment() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_tag_ar");
        if (findFragmentByTag == null) {
            findFragmentByTag = getArMeasureService().getARMeasureFragment();
            getArMeasureService().setARMeasureOnFillScroll(this, findFragmentByTag);
        }
        return findFragmentByTag;
    }

    /**
     * Moving between mode 5 and any other mode swaps fragments, and leaving 5 also restarts the
     * text camera and rebuilds the toolbar. Mode 1, once permission and OCR checks pass, vibrates,
     * reports, stops the preview and opens the translator, returning true with scanMode unchanged.
     * Otherwise the outgoing handler's onResume runs, then the new one starts; only mode 5 is
     * written to scanMode here, and previousMode advances only on wide screens.
     */
    public boolean applyCurrentMode() {
        if (previousMode == 5 && selectedMode != 5) {
            switchFragment("fragment_tag_text");
            getTextFragment().resumeCamera();
            configureToolbar();
        } else if (previousMode != 5 && selectedMode == 5) {
            switchFragment("fragment_tag_ar");
        }
        if (selectedMode == 1 && !mPresenter.checkPermissions(1, true) && mPresenter.checkOcrState()) {
            getPresenter().getVibrator().vibrate(VibrationEffect.createOneShot(50, -1));
            MarkPointUtil.reportEvent("translator_count", AppUtil.buildOsVersionBundle(), 399960000023L);
            if (getTextFragment().cameraPreview != null) {
                getTextFragment().cameraPreview.onStop();
            }
            TranslationController.startCameraCollection(this);
            return true;
        }
        getModeHandler(previousMode).onResume();
        boolean startScanMode = getModeHandler(selectedMode).startScanMode();
        if (selectedMode == 5) {
            scanMode = selectedMode;
        }
        if (!startScanMode || selectedMode == 4) {
            animationView.setVisibility(View.GONE);
        } else {
            refreshPreviewVisibility();
        }
        updateIconVisibility();
        if (!getCurrentWindowInfo().isCompactScreen()) {
            previousMode = selectedMode;
        }
        return startScanMode;
    }

    /**
     * Created lazily on the main looper, so messages and posts always run on the UI thread.
     */
    public ActivityHandler getUiHandler() {
        if (handler == null) {
            handler = new ActivityHandler(this, getMainLooper());
        }
        return handler;
    }

    /**
     * Assumes all four icons exist; the text fragment's controls are toggled only when it is
     * attached.
     */
    public void setActionButtonsEnabled(boolean z) {
        if (isTextFragmentAdded()) {
            getTextFragment().setControlsEnabled(z);
        }
        toolbarIcon.setEnabled(z);
        flashIcon.setEnabled(z);
        rechargeIcon.setEnabled(z);
        medicineIcon.setEnabled(z);
    }

    /**
     * Holds the activity weakly so the registered observer does not keep a finished activity
     * alive; a navigation_mode value of 2 shows the bottom bar, and any other value hides it.
     */
    public static class NavigationModeObserver extends ContentObserver {
        public final WeakReference<TextRecognizedActivity> activityRef;

        public NavigationModeObserver(TextRecognizedActivity activity) {
            super(activity.getUiHandler());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChange(boolean z) {
            TextRecognizedActivity activity = activityRef.get();
            if (activity != null) {
                View bottomBar = activity.bottomBar;
                if (bottomBar != null) {
                    bottomBar.setVisibility(Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) == 2 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Message 0 applies the selected mode and message 1 re-enables the action buttons; messages
     * that arrive after the activity is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<TextRecognizedActivity> activityRef;

        public ActivityHandler(TextRecognizedActivity textRecognizedActivity, Looper looper) {
            super(looper);
            this.activityRef = new WeakReference<>(textRecognizedActivity);
        }

        @Override
        public void handleMessage(Message message) {
            TextRecognizedActivity textRecognizedActivity = this.activityRef.get();
            if (textRecognizedActivity != null) {
                if (message.what == 0) {
                    textRecognizedActivity.applyCurrentMode();
                } else if (message.what == 1) {
                    textRecognizedActivity.setActionButtonsEnabled(true);
                }
            }
        }
    }

    public static class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        /**
         * Delegates to the no-argument constructor; the argument is unused.
         */
        public BatteryReceiver(SyntheticArgs syntheticArgs) {
            this();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the receiver was registered on this activity, as
            // registerBatteryReceiver does, and while the activity is not stopped.
            if ((context instanceof TextRecognizedActivity) && !((TextRecognizedActivity) context).needsRefresh) {
                handleBatteryLevel((TextRecognizedActivity) context);
            }
        }

        // Turns the flash off when the battery is at 15% or lower and not charging
        public final void handleBatteryLevel(TextRecognizedActivity textRecognizedActivity) {
            BatteryManager batteryManager = (BatteryManager) textRecognizedActivity.getSystemService(Context.BATTERY_SERVICE);
            if (textRecognizedActivity.getTextFragment() == null) {
                return;
            }
            // All conditions must hold: the flash button and camera source exist, capacity is at
            // most 15 and the device is not charging. At 15 the torch goes off and the button
            // background resets; at 16 nothing changes.
            if (batteryManager != null && textRecognizedActivity.getTextFragment().cameraSource != null && textRecognizedActivity.getTextFragment().lightButton != null && batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) <= 15 && !RechargeUtil.isCharging(textRecognizedActivity)) {
                textRecognizedActivity.getTextFragment().lightButton.setBackgroundResource(textRecognizedActivity.getTextFragment().backgroundResId);
                textRecognizedActivity.getTextFragment().cameraSource.enableTorch(false);
            }
        }
    }
}
