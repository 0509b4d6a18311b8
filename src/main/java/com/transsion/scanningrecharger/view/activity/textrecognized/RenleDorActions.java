/*
 * Runs the document-scan mode of the text recognition screen: it routes to the PDF list, picture
 * pager and image-adjust screens, saves the captured pictures as a PDF, and shows a flash-mode
 * picker. Saving goes through a rename dialog, then a loading dialog, a background save and a
 * toast posted back to the UI thread. The picker is one PopupWindow, built on the first show and
 * reused after. On compact screens it is a strip under the toolbar that closes as soon as a mode
 * is tapped. On other screens it is a full-window overlay whose buttons slide out from the flash
 * icon, and it needs its views built, laid out and measured before it is animated.
 */
package com.transsion.scanningrecharger.view.activity.textrecognized;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.widgetslib.util.DimensionUtil;
import com.transsion.widgetslib.util.Utils;

import anim.Interpolators;
import app.cache.PrefsCache;
import app.camera.CameraSourceManager;
import app.ui.dialog2.LoadingDialog;
import startup.AppInitializer;
import scanstate.TextRecognizedState;
import app.log.AppUtil;
import app.log.BackgroundExecutor;
import app.log.DateFormatUtil;
import app.log.HintPolicy;
import app.log.RechargeUtil;
import app.log.ScanDataManager;
import app.log.ThrottleGuard;
import app.log.ToastHelper;
import app.log.VerboseLogger;

/**
 * Scan-mode state whose overridden callbacks carry the document-scan actions; each one uses the
 * owning activity handed to the base state.
 */
public class RenleDorActions extends TextRecognizedState {

    /**
     * Status bar height in pixels, read once on the first compact show; zero or less means it has
     * not been read yet.
     */
    public int statusBarHeight;
    /**
     * Null until showFlashPopup first runs. After that it is reused, holding either the compact
     * strip or the full overlay, whichever was built first.
     */
    public PopupWindow popupWindow;
    /**
     * These four view fields are only set by createFullFlashPopup; in compact mode they stay null,
     * which is why setFlashButtonsEnabled checks them.
     */
    public LinearLayout flashMenuLayout;
    public ImageView flashOnButton;
    public ImageView flashOffButton;
    public ImageView flashAutoButton;
    /**
     * When true, the save path in onDestroy returns at once without opening the rename dialog.
     */
    public boolean inProgress;
    /**
     * Height of the compact strip: 56 dp turned into pixels once, with the application context,
     * when the class loads.
     */
    public final static int POPUP_HEIGHT = DimensionUtil.dpToPx(56, BaseApplication.getAppContext());


    /**
     * Hands the owning activity to the base state.
     */
    public RenleDorActions(TextRecognizedActivity activity) {
        super(activity);
    }

    @Override
    public void onHelpClicked() {}

    /**
     * Window y positions of the three full-menu buttons, captured once by measureFlashButtons;
     * flashOnTop of zero means they have not been measured yet.
     */
    public int flashOnTop = 0, flashOffTop = 0, flashAutoTop = 0;
    /**
     * Slides take 300 ms and fades take 150 ms, so a collapsing button has reached its final alpha
     * halfway through its slide.
     */
    public final int slideDuration = 300;
    public final int fadeDuration = 150;

    @Override
    public void onStart() {
        // Calls the base class openGallery directly, so the override below (which opens the PDF
        // list) is not what runs on start.
        super.onStart();
        super.openGallery();
    }

    @Override
    public boolean startScanMode() {
        // Switches to mode 4 only when checkPermissions(4) returns false, then refreshes the
        // take-photo UI if the text fragment is attached, and offers the hint; returns false and
        // leaves the mode alone otherwise.
        if (!activity.mPresenter.checkPermissions(4)) {
            changeScanMode(4);
            if (activity.isTextFragmentAdded()) {
                activity.getTextFragment().updateTakePhotoUI();
            }
            showHintIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * Logs and reports the tap, then routes to the PDF list screen with the activity as the
     * navigation context.
     */
    @Override
    public void openGallery() {
        VerboseLogger.logVerbose4("RenleDorState", "fileList");
        MarkPointUtil.reportEvent("file_list_cl",AppUtil.buildOsVersionBundle(),399960000037L);
        AppInitializer.getRouter().build("/renledor/PdfListActivity").navigation(activity);
    }

    /**
     * Reports the flash-button tap, opens the flash picker and marks the flash icon selected;
     * onPopupDismissed or resetFlashButtons clears that selection again.
     */
    @Override
    public void onReset() {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", "Click flash button");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        showFlashPopup();
        activity.flashIcon.setSelected(true);
    }

    /**
     * Opens the pager of pictures already taken, after reporting the tap.
     */
    @Override
    public void onPause() {
        VerboseLogger.logVerbose4("RenleDorState", "pictureList");
        MarkPointUtil.reportEvent("pictures_taken_cl",AppUtil.buildOsVersionBundle(),399960000041L);
        AppInitializer.getRouter().build("/renledor/PictureViewPagerActivity").navigation(activity);
    }

    @Override
    public void onStop() {
        // Posted rather than run directly, so the dismiss-and-reshow happens after the current UI
        // message, when the window has its new size.
        activity.getUiHandler().post(this::dismissAndReshowMenu);
    }

    private void dismissAndReshowMenu() {
        // Does nothing unless the picker is showing. A dismiss followed by showFlashPopup
        // recomputes the offset or the margins for the current window, and on the full overlay it
        // fires resetFlashButtons before the menu animates in again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            showFlashPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed screen never keeps an open flash picker.
        hidePopup();
    }

    @Override
    public void onDestroy() {
        // Three guards, in order: an in-progress flag, a rapid repeat tap, and a service that
        // reports a PDF save is already under way. Any one of them drops the tap.
        if (inProgress) {
            return;
        }
        if (ThrottleGuard.INSTANCE.isRapidTap()) {
            return;
        }
        if (activity.renleDorService.isSavePdf()) {
            return;
        }
        VerboseLogger.logVerbose4("RenleDorState", "savePdf");
        MarkPointUtil.reportEvent("document_scanning_next_step_cl",AppUtil.buildOsVersionBundle(),399960000034L);
        // The proposed name is "pdf_" followed by whatever DateFormatUtil.formatNow returns.
        // renamePdf gets this default, the callback onPdfNameChosen and the has_image_empty
        // string.
        String defaultPdfName = "pdf_" + DateFormatUtil.formatNow();
        activity.renleDorService.renamePdf(activity, defaultPdfName,this::onPdfNameChosen, activity.getResources().getString(R.string.has_image_empty));
    }

    /**
     * The loading dialog is shown before the save is handed to BackgroundExecutor. The result comes back
     * through runOnUiThread, because the dialog and the toast are UI objects.
     */
    private boolean onPdfNameChosen(String oldLabel, String newLabel) {
        // The dialog is kept in processor so that showPdfSaveResult can close it later. The method
        // returns true once the save has been queued, before the save has finished.
        processor = new LoadingDialog.Builder(activity)
                .setMessageRes(R.string.scan_doc_saving_pdf, true)
                .show();
        BackgroundExecutor.getInstance().execute(() -> savePdfAfterRename(oldLabel, newLabel));
        return true;
    }

    private void savePdfAfterRename(String oldLabel, String newLabel) {
        // Reports the rename event only when the user changed the proposed name; keeping the
        // default sends nothing.
        if (!oldLabel.equals(newLabel)) {    // The name has been changed.
            MarkPointUtil.reportEvent("modify_the_pop_up_document_name",AppUtil.buildOsVersionBundle(),399960000035L);
        }
        // Runs on the background thread. The boolean result is captured, then handed to the UI
        // thread on the next line.
        boolean saveSuccess = activity.renleDorService.savePdf(activity, newLabel, false);
        activity.runOnUiThread(() -> showPdfSaveResult(saveSuccess));
    }

    private void showPdfSaveResult(boolean success) {
        // The "Confirm" event is reported for both outcomes, before the dialog is closed.
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data","Confirm");
        MarkPointUtil.reportEvent("pop_up_button_cl", bundle,399960000036L);
        // Closes the dialog only if it is still showing and its decor view is still attached,
        // since the activity may have gone away during the save and a detached dialog cannot be
        // dismissed.
        if (processor != null && processor.isShowing() && processor.getWindow().getDecorView().isAttachedToWindow()) {
            processor.dismiss();
        }
        ToastHelper.INSTANCE.showToast(activity, success ? R.string.save_pdf_success : R.string.save_pdf_fail);
        // After either outcome, the state goes back to scan mode and the take-photo UI is
        // refreshed.
        startScanMode();
    }

    @Override
    public void onCameraStart() {
        // Rapid repeat taps are dropped before anything is reported or captured.
        if (ThrottleGuard.INSTANCE.isRapidTap()) {
            return;
        }
        VerboseLogger.logVerbose4("RenleDorState", "takePhoto");
        Bundle bundle = AppUtil.buildOsVersionBundle();
        // Reports whether the document already holds pictures: a size of 0 gives "Not has
        // pictures", and 1 or more gives "Has pictures".
        String appendMsg = activity.renleDorService.getPdfSize() > 0 ? "Has pictures" :"Not has pictures";
        bundle.putString("item_data",appendMsg);
        MarkPointUtil.reportEvent("click_to_take_photos",bundle,399960000031L);
        activity.getTextFragment().cameraSource.takePicture();
        // Shared scan data is cleared right after the capture request is made.
        ScanDataManager.getInstance().clear();
    }

    @Override
    public void openImageAdjust(Uri uri) {
        int existSize = activity.renleDorService.getPdfSize();
        // At most 9 pictures: with 9 already stored the pick is refused, and the gallery-picking
        // flag is reset so that a later pick is not blocked.
        if (existSize >= 9) {
            ToastHelper.INSTANCE.showToast(activity, R.string.picture_max_limit);
            TextRecognizedActivity.isGalleryPicking = false;
            return;
        }
        // Otherwise routes to the image-adjust screen with the picked URI, using request code 102
        // so the result returns to the activity under that code.
        AppInitializer
            .getRouter()
            .build("/renledor/ImageAdjustActivity")
            .withParcelable("IMAGE_URI", uri)
            .navigation(activity, 102);
    }

    @Override
    public void showHintIfNeeded() {
        // The first-scan hint is offered only on API 33 or newer, and only when HintPolicy allows
        // it under its default rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (HintPolicy.isEnabled(HintPolicy.DEFAULT_RULE, activity)) {
                showHintDialog("first_scan_doc_hint", R.attr.hintScanDocImage, R.string.first_scan_doc_prompt);
            }
        }
    }

    /**
     * 创建 pdf 扫描模式下闪光灯状态选择弹窗, 修改闪光灯状态
     */
    public final void showFlashPopup() {
        // Compact screens get a full-width strip placed at the top of the window and pushed down
        // below the bars.
        if (activity.getCurrentWindowInfo().isCompactScreen()) {
            if (popupWindow == null) {
                createCompactFlashPopup();
            }

            // Cached, so the status bar height is read only once for the life of this state.
            if (statusBarHeight <= 0) {
                statusBarHeight = RechargeUtil.getStatusBarHeight(activity);
            }
            // With no action bar the offset is just the status bar height. For example, 24 px of
            // status bar plus a 56 px action bar places the strip 80 px from the top.
            int actionBarHeight = activity.getSupportActionBar() != null ? activity.getSupportActionBar().getHeight() : 0;

            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, statusBarHeight + actionBarHeight);
        } else {
            // Other screens get the full-window overlay, shown centered so that the menu inside it
            // can be placed over the flash icon.
            if (popupWindow == null) {
                createFullFlashPopup();
            }
            // Reshow need
            popupWindow.showAtLocation(activity.getWindow().getDecorView(),Gravity.CENTER,0,0);

            // The flash icon's position in the window is the anchor for the menu margins computed
            // below.
            int[] locations = new int[2];
            activity.flashIcon.getLocationInWindow(locations);

            // Left margin = icon x + half icon width − half button size, which centers the column
            // of buttons on the icon; for example 900 + 48 − 60 = 888. Top margin = icon y − half
            // container size − half icon height + 10.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flashMenuLayout.getLayoutParams();

            // Set margins
            params.setMargins(
                    locations[0] + (activity.flashIcon.getWidth()/2) -
                            (activity.getResources().getDimensionPixelSize(R.dimen.flash_menu_button_size)/2),
                    locations[1] - (activity.getResources().getDimensionPixelSize(R.dimen.flash_menu_container_size)/2) - (activity.flashIcon.getHeight()/2) + 10,
                    params.rightMargin,
                    params.bottomMargin
            );

            // In RTL the start margin is measured from the right edge: decor width − icon x − half
            // icon width − half button size. For example, 1080 − 100 − 48 − 60 = 872.
            if (Utils.isRtl()){
                params.setMarginStart(
                        activity.getWindow().getDecorView().getWidth() -
                                locations[0] -
                                (activity.flashIcon.getWidth()/2) -
                                (activity.getResources().getDimensionPixelSize(R.dimen.flash_menu_button_size)/2));
            }
            // The new margins take effect on the next layout pass, so the animation start is
            // posted to run after that layout.
            flashMenuLayout.setLayoutParams(params);

            // Post operation to wait for layout to be complete
            popupWindow.getContentView().post(this::showFlashMenuAnimated);

        }
    }

    /**
     * Swaps the real flash icon for the overlay's menu, measures the buttons on the first run, and
     * disables them while the expand animation runs. animateCloseButton(false) fades the toolbar
     * icon out, from 1 to 0.
     */
    private void showFlashMenuAnimated() {
        flashMenuLayout.setVisibility(View.VISIBLE);
        activity.flashIcon.setVisibility(View.INVISIBLE);

        measureFlashButtons();
        setFlashButtonsEnabled(false);
        animateFlashMenu(true);
        animateCloseButton(false);

    }

    /**
     * Builds the compact strip. Each button sets its flash mode and dismisses at once. The popup
     * is focusable, and dismissing it only clears the flash icon's selection.
     */
    public final void createCompactFlashPopup(){
        LinearLayout flashConstraintLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.flash_ui, null);
        final ImageView flashOnButton = flashConstraintLayout.findViewById(R.id.flash_on_button);
        final ImageView flashOffButton = flashConstraintLayout.findViewById(R.id.flash_off_button);
        final ImageView flashAutoButton = flashConstraintLayout.findViewById(R.id.flash_auto_button);
        // Marks the button matching the current mode before the strip is first shown.
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,null,null,null);

        // One bundle is shared by all three listeners, so each tap overwrites item_data in it
        // before reporting.
        Bundle bundle = AppUtil.buildOsVersionBundle();

        flashOnButton.setOnClickListener((v)-> onFlashOnClick(bundle,flashOnButton,flashOffButton,flashAutoButton,v));
        flashOffButton.setOnClickListener((v) -> onFlashOffClick(bundle,flashOnButton,flashOffButton,flashAutoButton,v));
        flashAutoButton.setOnClickListener((v) -> onFlashAutoClick(bundle,flashOnButton,flashOffButton,flashAutoButton,v));

        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(flashConstraintLayout);
        popupWindow.setHeight(POPUP_HEIGHT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::onPopupDismissed );
    }

    /**
     * Builds the full overlay. Its buttons set the mode and then play the collapse animation
     * instead of dismissing. A tap elsewhere on the overlay collapses it without changing the
     * mode. Dismissal runs resetFlashButtons.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void createFullFlashPopup(){
        LinearLayout flashConstraintLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.flash_ui_list, null);
        ImageView flashOnButton = flashConstraintLayout.findViewById(R.id.flash_on_button);
        ImageView flashOffButton = flashConstraintLayout.findViewById(R.id.flash_off_button);
        ImageView flashAutoButton = flashConstraintLayout.findViewById(R.id.flash_auto_button);
        FrameLayout flashOnButtonLayout = flashConstraintLayout.findViewById(R.id.flash_on_button_layout);
        FrameLayout flashOffButtonLayout = flashConstraintLayout.findViewById(R.id.flash_off_button_layout);
        FrameLayout flashAutoButtonLayout = flashConstraintLayout.findViewById(R.id.flash_auto_button_layout);
        // Marks the button matching the current mode before the overlay is shown.
        updateFlashSelection(flashOnButton,flashOffButton,flashAutoButton,
                flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout);

        Bundle bundle = AppUtil.buildOsVersionBundle();

        flashOnButton.setOnClickListener((v) -> onFlashOnSelected(bundle,flashOnButton,flashOffButton,flashAutoButton,
                flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout,v));
        flashOffButton.setOnClickListener((v) -> onFlashOffSelected(bundle,flashOnButton,flashOffButton,flashAutoButton,
                flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout,v));
        flashAutoButton.setOnClickListener((v) -> onFlashAutoSelected(bundle,flashOnButton,flashOffButton,flashAutoButton,
                flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout,v));
        // A tap on the overlay background reaches onMenuTouched, which collapses the menu without
        // changing the mode.
        flashConstraintLayout.setOnClickListener(this::onMenuTouched);

        popupWindow = new PopupWindow(activity);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(flashConstraintLayout);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::resetFlashButtons);

        // Stored in fields because the animation, measuring and enabling methods work on these
        // views, not on the locals.
        this.flashOnButton = flashOnButton;
        this.flashOffButton = flashOffButton;
        this.flashAutoButton = flashAutoButton;
        this.flashMenuLayout = flashConstraintLayout;

        // Starts hidden; showFlashMenuAnimated makes it visible only after its margins are laid
        // out.
        this.flashMenuLayout.setVisibility(View.INVISIBLE);
    }
    public final void setFlashButtonsEnabled(boolean enabled) {
        // Does nothing until the full overlay has been built, which keeps the compact path from
        // touching null views.
        if (flashMenuLayout == null || flashAutoButton == null || flashOnButton == null
                || flashOffButton == null) {
            return;
        }

        flashMenuLayout.setEnabled(enabled);
        flashAutoButton.setEnabled(enabled);
        flashOnButton.setEnabled(enabled);
        flashOffButton.setEnabled(enabled);
    }
    public final void measureFlashButtons() {
        // Measures only once. Later calls keep the first values, taken while every translation was
        // still zero.
        if (flashOnTop != 0) return;

        int[] measurements = new int[2];
        int[] measurements0 = new int[2];
        int[] measurements2= new int[2];

        // For example, tops of 400, 520 and 640 give offsets from the on button of −120 for off
        // and −240 for auto.
        flashOnButton.getLocationInWindow(measurements);
        flashOffButton.getLocationInWindow(measurements0);
        flashAutoButton.getLocationInWindow(measurements2);

        flashOnTop = measurements[1];
        flashOffTop = measurements0[1];
        flashAutoTop = measurements2[1];

    }
    @SuppressLint("ClickableViewAccessibility")
    public final void animateFlashMenu(Boolean expanding ) {
        final CameraSourceManager sourceManager = activity.getTextFragment().cameraSource;
        if (sourceManager == null ) return;

        // Initial translation positions
        float autoInitialY = expanding ? (flashOnTop - flashAutoTop) : 0;
        // With onTop 400 and autoTop 640, auto slides from −240 to 0 when expanding and from 0 to
        // −240 when collapsing.
        float autoFinalY = expanding ? 0 : (flashOnTop - flashAutoTop);

        // Flash mode 0: auto
        int targetAlpha = (sourceManager.getFlashMode() == 0) ? 1 : 0;

        // Animation for autoButton
        AnimatorSet autoAnimatorSet = new AnimatorSet();
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(
                flashAutoButton, "translationY", autoInitialY, autoFinalY);
        translationYAnimation.setDuration(slideDuration);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(
                flashAutoButton, "alpha", expanding ? 0f : 1f, expanding ? 1f : targetAlpha);
        alphaAnimation.setDuration(fadeDuration);
        alphaAnimation.setInterpolator(Interpolators.fast());  // Fade out quickly

        translationYAnimation.setInterpolator(Interpolators.slow());  // Slide out slowly

        autoAnimatorSet.playTogether(translationYAnimation, alphaAnimation);
        autoAnimatorSet.setTarget(flashAutoButton);

        autoAnimatorSet.start();
        // Flash mode 2: off
        int targetAlpha1 = (sourceManager.getFlashMode() == 2) ? 1 : 0;

        // Animation for offButton
        AnimatorSet offAnimatorSet = new AnimatorSet();
        // The off button follows the same path as auto, using its own offset from the on button's
        // top.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(flashOffButton, "translationY",expanding ? (flashOnTop - flashOffTop) : 0,expanding ? 0 : (flashOnTop - flashOffTop));
        objectAnimator1.setDuration(slideDuration);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(flashOffButton, "alpha", expanding ? 0f : 1f,expanding ? 1f : targetAlpha1);
        objectAnimator2.setDuration(fadeDuration);
        objectAnimator2.setInterpolator(Interpolators.fast());


        objectAnimator1.setInterpolator(Interpolators.slow());  // Slide out slowly
        objectAnimator1.start();

        offAnimatorSet.playTogether(objectAnimator1, objectAnimator2);
        offAnimatorSet.setTarget(flashOffButton);

        offAnimatorSet.start();
        // Flash mode 1: on
        int targetAlpha3 = (sourceManager.getFlashMode() == 1) ? 1 : 0;

        // Animation for onButton (Fade only)
        ObjectAnimator onFadeAnimation = ObjectAnimator.ofFloat(
                flashOnButton, "alpha", expanding ? 0f : 1f, expanding ? 1f : targetAlpha3);
        onFadeAnimation.setDuration(fadeDuration);
        onFadeAnimation.setInterpolator(Interpolators.fast());
        onFadeAnimation.start();

        // Set listener on offAnimatorSet
        offAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Completion is tied to the off button's set, so the buttons stay disabled for the
                // whole 300 ms slide.
                setFlashButtonsEnabled(true);


                // Only the collapse ends the popup. Dismissing fires resetFlashButtons, and the
                // real flash icon is then shown and enabled again.
                if (!expanding) {
                    popupWindow.dismiss();
                    flashMenuLayout.setVisibility(View.INVISIBLE);
                    activity.flashIcon.setVisibility(View.VISIBLE);
                    activity.flashIcon.setEnabled(true);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }
    /**
     * Despite the flag's name, true fades the toolbar icon in from 0 to 1, and false fades it out
     * from 1 to 0.
     */
    public final void animateCloseButton(Boolean closing) {
        ObjectAnimator closeButtonFadeAnimation = ObjectAnimator.ofFloat(activity.toolbarIcon, "alpha", closing ? 0f : 1f, closing ?1f : 0f);
        closeButtonFadeAnimation.setDuration(fadeDuration);
        closeButtonFadeAnimation.setInterpolator(Interpolators.fast());
        closeButtonFadeAnimation.start();
    }

    public final void updateFlashSelection(ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton,
                                      FrameLayout flashOnButtonLayout, FrameLayout flashOffButtonLayout, FrameLayout flashAutoButtonLayout) {
        // Returns before touching anything when there is no camera source, so no selection is
        // marked and no mode is persisted.
        final CameraSourceManager cameraSourceManager = activity.getTextFragment().cameraSource;
        if (cameraSourceManager == null) {
            return;
        }
        // Flash modes: 1 on, 2 off, 0 auto
        flashOnButton.setSelected(cameraSourceManager.getFlashMode() == 1);
        flashOffButton.setSelected(cameraSourceManager.getFlashMode() == 2);
        flashAutoButton.setSelected(cameraSourceManager.getFlashMode() == 0);
        PrefsCache.getInstance(activity.getPackageName()).putInt("flash_mode", cameraSourceManager.getFlashMode());
        activity.flashIcon.setSelected(true);
    }
    /**
     * Safe to call before any popup exists and when it is already hidden.
     */
    public final void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * 弹窗消失时取消闪光灯按钮的选中状态
     */
    private void onPopupDismissed() {
        activity.flashIcon.setSelected(false);
    }

    /**
     * Runs on every dismissal of the full overlay, including the back key, so the flash icon, the
     * menu visibility and the toolbar icon's alpha are restored even if the collapse animation
     * never ran.
     */
    private void resetFlashButtons() {
        activity.flashIcon.setVisibility(View.VISIBLE);
        activity.flashIcon.setSelected(false);
        flashMenuLayout.setVisibility(View.INVISIBLE);
        activity.toolbarIcon.setAlpha(1f);

        activity.flashIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The compact handlers report the choice, set the mode (1 on, 2 off, 0 auto), swap the flash
     * icon image, refresh the selection and dismiss at once.
     */
    private void onFlashOnClick(Bundle bundle,ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton, View view) {
        bundle.putString("item_data","Turn on flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(1);
        activity.flashIcon.setImageResource(R.drawable.ic_flash_on);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,null,null,null);
        popupWindow.dismiss();
    }

    private void onFlashOffClick(Bundle bundle,ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton, View view) {
        bundle.putString("item_data","Turn off flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(2);
        activity.flashIcon.setImageResource(R.drawable.ic_flash_off);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,null,null,null);
        popupWindow.dismiss();
    }

    private void onFlashAutoClick(Bundle bundle, ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton, View view) {
        bundle.putString("item_data","Auto flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(0);
        activity.flashIcon.setImageResource(R.drawable.flash_auto);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,null,null,null);
        popupWindow.dismiss();
    }
    /**
     * The full-overlay handlers do the same mode change, but then disable the buttons and collapse
     * the menu; the popup is dismissed when that animation ends.
     */
    private void onFlashOnSelected(Bundle bundle, ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton,
                                   FrameLayout flashOnButtonLayout, FrameLayout flashOffButtonLayout,FrameLayout flashAutoButtonLayout ,View view) {
        bundle.putString("item_data","Turn on flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(1);
        activity.flashIcon.setImageResource(R.drawable.ic_flash_on);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout);
        setFlashButtonsEnabled(false);
        animateFlashMenu(false);
        animateCloseButton(true);
    }

    /**
     * The off choice sets mode 2 and the off icon, then collapses the menu the same way.
     */
    private void onFlashOffSelected(Bundle bundle, ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton,
                                    FrameLayout flashOnButtonLayout, FrameLayout flashOffButtonLayout,FrameLayout flashAutoButtonLayout, View view) {
        bundle.putString("item_data","Turn off flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(2);
        activity.flashIcon.setImageResource(R.drawable.ic_flash_off);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout);
        setFlashButtonsEnabled(false);
        animateFlashMenu( false);
        animateCloseButton(true);

    }

    /**
     * The auto choice sets mode 0 and the auto icon, then collapses the menu the same way.
     */
    private void onFlashAutoSelected(Bundle bundle, ImageView flashOnButton, ImageView flashOffButton, ImageView flashAutoButton,
                                     FrameLayout flashOnButtonLayout, FrameLayout flashOffButtonLayout,FrameLayout flashAutoButtonLayout,View view) {
        bundle.putString("item_data","Auto flash");
        MarkPointUtil.reportEvent("flash_menu_cl", bundle,399960000039L);
        activity.getTextFragment().cameraSource.setFlashMode(0);
        activity.flashIcon.setImageResource(R.drawable.flash_auto);
        updateFlashSelection(flashOnButton, flashOffButton, flashAutoButton,flashOnButtonLayout,flashOffButtonLayout,flashAutoButtonLayout);
        setFlashButtonsEnabled(false);
        animateFlashMenu( false);
        animateCloseButton(true);

    }

    /**
     * Collapses the menu without changing the mode, so whichever button matches the current mode
     * stays visible as the menu closes.
     */
    private void onMenuTouched(View view) {
        setFlashButtonsEnabled(false);
        animateFlashMenu( false);
        animateCloseButton(true);
    }

}
