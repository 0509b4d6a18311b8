/*
 * Camera screen fragment that owns the camera source, its preview view and graphic overlay, and
 * the torch, shutter, gallery, PDF and done controls for the hosting TextRecognizedActivity.
 * Lifecycle callbacks drive the camera: onResume and being shown call resumeCamera, which builds
 * the camera source once and posts a start to the main-thread handler, while onPause, onStop and
 * being hidden stop the preview and release the presenter's processor. Recognition results arrive
 * through the ResultCallback methods and go to the presenter together with a supplier of argument
 * bundles. Button clicks are forwarded to the activity's mode handler for the static scan mode.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.view.activity.textrecognized.RenleDorActions;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.widget.CameraSourcePreviewX;
import com.transsion.scanningrecharger.view.widget.GraphicOverlay;

import app.cache.PrefsCache;
import app.camera.CameraSourceManager;
import app.log.AppUtil;
import app.log.BlurController;
import app.log.RechargeUtil;
import app.log.ThemeUtil;
import app.log.ToastHelper;
import app.log.VerboseLogger;
import app.scanner.core.ResultCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class TextRecognizedFragment extends Fragment implements ResultCallback {

    private static final String TAG = "TextRecognizedFragment";

    /**
     * Set in onAttach and cleared in onDestroy; many methods dereference it without a null check,
     * so they assume the fragment is attached.
     */
    public TextRecognizedActivity activity;
    public View rootView;
    public CameraSourceManager cameraSource;
    public CameraSourcePreviewX cameraPreview;
    public GraphicOverlay graphicOverlay;
    public PermissionRequestFragment permissionFragment;
    public DialogFragment dialogFragment;

    public ImageView lightButton;
    public ImageView shutterButton;
    public ImageView galleryButton;
    public FrameLayout pdfLayout;
    public ImageView pdfThumbnail;
    public TextView pdfCountText;
    public Button doneButton;
    public TextView shutterLabel;

    /**
     * While true, showPermissionRequest will not show the permission dialog; within this class it
     * is only read.
     */
    public boolean permissionPending = false;
    public BlurController overlayHelper;
    public UiHandler uiHandler;
    /**
     * Torch button background resolved by loadStyleResources; written back to the light button
     * whenever the torch is forced off or a card result arrives.
     */
    public int backgroundResId;
    public int secondaryResId;
    /**
     * Holds the permission dialog's isSettingsOpened value as captured at the last stopCamera
     * call.
     */
    public boolean permissionGranted;

    /**
     * Main-looper handler for camera start and stop posts and the delayed re-enable message; it
     * holds the fragment weakly, so queued messages do not keep a destroyed fragment reachable.
     */
    public static class UiHandler extends Handler {

        private static final int MSG_UPDATE_OCR_VISIBILITY = 1;
        public final WeakReference<TextRecognizedFragment> fragmentRef;

        public UiHandler(TextRecognizedFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TextRecognizedFragment fragment = fragmentRef.get();
            // Messages delivered after the fragment has been collected are dropped.
            if (fragment == null) {
                return;
            }
            // Sent 70 ms after a preview gesture ends, to turn the activity's action buttons back
            // on.
            if (msg.what == MSG_UPDATE_OCR_VISIBILITY) {
                Log.d(TAG, "handleMessage: " + fragment.activity);
                TextRecognizedActivity act = fragment.activity;
                if (act != null) {
                    act.setActionButtonsEnabled(true);
                }
            }
        }
    }

    /**
     * Each click handler forwards to the mode handler for the current static scan mode, so what a
     * button does depends on the handler the activity returns for that mode.
     */
    private void onLightClick(View v) {
        activity.getModeHandler(TextRecognizedActivity.scanMode).toggleFlashlight(v);
    }

    private void onCaptureClick(View v) {
        activity.getModeHandler(TextRecognizedActivity.scanMode).onCameraStart();
    }

    private void onGalleryClick(View v) {
        activity.getModeHandler(TextRecognizedActivity.scanMode).onStart();
    }

    private void onPdfClick(View v) {
        activity.getModeHandler(TextRecognizedActivity.scanMode).onPause();
    }

    private void onDoneClick(View v) {
        activity.getModeHandler(TextRecognizedActivity.scanMode).onDestroy();
    }

    private void stopCameraPreview() {
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
    }

    /**
     * The scan mode is read when this runs; in the result callbacks that is when the supplier
     * given to the presenter is invoked, not when the result arrived.
     */
    public static Bundle buildTelecomArgs(String number, String telecomNumber) {
        Bundle args = new Bundle();
        args.putString("keyNumber", number);
        args.putString("telecom_Num", telecomNumber);
        args.putInt("scanMode", TextRecognizedActivity.scanMode);
        return args;
    }

    public static Bundle buildArgs(String number) {
        Bundle args = new Bundle();
        args.putString("keyNumber", number);
        args.putInt("scanMode", TextRecognizedActivity.scanMode);
        return args;
    }

    private void startCameraNow(Context ctx) {
        tryStartCamera(ctx);
    }

    /**
     * Target of the 50 ms re-post in tryStartCamera; it repeats until a display is active or the
     * fragment is no longer resumed.
     */
    private void retryStartCamera(Context ctx) {
        tryStartCamera(ctx);
    }

    /**
     * Reuses the current permission dialog when its message type matches the bundle's "message"
     * int, otherwise dismisses the old one (if still attached) and creates a new one. It is shown
     * only if not added, not visible, no request is pending and a fragment manager exists, so
     * calling twice with the same type shows it once.
     */
    public void showPermissionRequest(Bundle args) {
        int msgType = args.getInt("message");
        if (permissionFragment == null
                || permissionFragment.getMessageType() != msgType) {
            if (permissionFragment != null
                    && permissionFragment.getFragmentManager() != null) {
                permissionFragment.dismissAllowingStateLoss();
            }
            permissionFragment = PermissionRequestFragment.newInstance(args);
        }
        FragmentManager fm = getFragmentManager();
        if (!permissionFragment.isAdded()
                && !permissionFragment.isVisible()
                && !permissionPending
                && fm != null) {
            permissionFragment.show(fm, "requestPermission");
        }
    }

    public void onDismissed() {
        activity.onDismiss();
    }

    /**
     * Turns off the torch and stops the camera preview.
     */
    public final void pauseCamera() {
        // The torch is switched off only when a camera source exists; the preview stop is posted,
        // so it runs after work already queued on the main handler, such as a pending camera
        // start.
        if (cameraSource != null) {
            lightButton.setBackgroundResource(backgroundResId);
            cameraSource.enableTorch(false);
        }
        getUiHandler().post(() -> {
            stopCameraPreview();
        });
    }

    /**
     * Initial control state: of these eight views only the torch button stays visible, and
     * updateTakePhotoUI later reveals the capture controls. Returns early when initViews has not
     * bound the views.
     */
    public void hideAllButtons() {
        if (lightButton == null) return;
        lightButton.setVisibility(View.VISIBLE);
        shutterButton.setVisibility(View.GONE);
        galleryButton.setVisibility(View.GONE);
        pdfLayout.setVisibility(View.GONE);
        pdfThumbnail.setVisibility(View.GONE);
        pdfCountText.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        shutterLabel.setVisibility(View.GONE);
    }

    public final void resumeCamera() {
        // Built once with facing 1, 1280x960 and the saved "flash_mode" (default 0), bound to the
        // view lifecycle owner; getViewLifecycleOwner throws if the fragment has no view, so this
        // needs onCreateView to have run.
        if (cameraSource == null) {
            cameraSource = new CameraSourceManager.CameraSourceBuilder()
                    .setFacing(1)
                    .setResolution(1280, 960)
                    .setFlashMode(PrefsCache.getInstance(this.activity.getPackageName()).getInt("flash_mode", 0))
                    .build2(activity, getViewLifecycleOwner());
        }
        // When the presenter reports missing permissions for the selected mode, any open
        // permission dialog is dismissed; errors while dismissing are only printed.
        if (!activity.mPresenter.checkPermissions(activity.selectedMode)) {
            try {
                if (permissionFragment != null) {
                    permissionFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextRecognizedActivity.scanMode == 4) {
            updateTakePhotoUI();
        }
        // The live preview restarts only when the presenter is not recognizing a gallery image and
        // the activity is not picking one; any gallery image on the preview is cleared before the
        // start is scheduled.
        if (!activity.getPresenter().isGalleryRecognizing() && !TextRecognizedActivity.isGalleryPicking) {
            cameraPreview.setGalleryPreview(null);
            scheduleCameraStart();
        }
    }

    public void setShutterVisibility(int visibility) {
        activity.animationView.setVisibility(visibility);
    }

    public void setDialogFragment(DialogFragment fragment) {
        dialogFragment = fragment;
    }

    /**
     * Start chain: this checks the screen is interactive and posts; tryStartCamera needs the
     * fragment resumed and polls every 50 ms for an active display; startCameraSource checks
     * camera permission and starts the preview. With the screen off nothing is posted, so the
     * camera stays stopped until a later resume or configuration change calls this again.
     */
    public void scheduleCameraStart() {
        if (activity == null) {
            return;
        }
        Context ctx = activity.getApplicationContext();
        if (!RechargeUtil.isScreenInteractive(ctx)) {
            VerboseLogger.logVerbose(TAG, "start camera fail,screen is off.");
            return;
        }
        getUiHandler().post(() -> {
            startCameraNow(ctx);
        });
    }

    public final void tryStartCamera(Context ctx) {
        if (!isResumed()) {
            VerboseLogger.logVerbose(TAG, "start camera abort,TextRecognizedFragment is not resumed.");
            return;
        }
        if (!RechargeUtil.hasActiveDisplay(ctx)) {
            getUiHandler().postDelayed(() -> {
                retryStartCamera(ctx);
            }, 50);
            return;
        }
        startCameraSource();
    }

    /**
     * Starts the camera preview when the camera source exists and the camera permission is granted.
     */
    public final void startCameraSource() {
        try {
            if (cameraSource != null) {
                // Without the CAMERA permission this returns without starting anything.
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (cameraPreview != null) {
                    cameraPreview.setFillScroll(activity);
                    cameraPreview.startPreview(cameraSource, graphicOverlay, activity.animationView, activity.selectedMode, activity.getCurrentWindowInfo().isCompactScreen());
                    // After starting, the gallery preview is cleared when the presenter's OCR
                    // state is set and the selected mode is not 0, 2 or 3; for example mode 1
                    // clears it, mode 2 keeps it.
                    if (activity.getPresenter().getOcrState()
                            && activity.selectedMode != 0
                            && activity.selectedMode != 2
                            && activity.selectedMode != 3) {
                        cameraPreview.setGalleryPreview(null);
                    }
                }
            }
        } catch (IOException e) {
            // On IOException the preview and camera source are released and the source nulled, so
            // the next resumeCamera builds a fresh one; the presenter's processor is released as
            // well.
            cameraPreview.release();
            if (cameraSource != null) {
                cameraSource.stop();
                cameraSource = null;
            }
            activity.mPresenter.releaseProcessor();
        }
    }

    /**
     * Runs on stop and when hidden: records the settings flag, dismisses and forgets any result
     * dialog, and releases the presenter's processor while a preview view exists. The camera
     * source is kept for reuse until onDestroy.
     */
    public final void stopCamera() {
        if (permissionFragment != null) {
            permissionGranted = permissionFragment.isSettingsOpened();
        }
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
        if (cameraPreview != null) {
            activity.mPresenter.releaseProcessor();
        }
    }

    public void stopPreview() {
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
    }

    public void showMessage(int resId, int duration) {
        // Uses the application context, so the toast does not depend on the activity reference.
        ToastHelper.INSTANCE.showToast(BaseApplication.appContext, resId);
    }

    public final void updatePdfButton() {
        // The shutter stays enabled with no document service or with a PDF size below 9: size 8
        // gives enabled and alpha 1.0, size 9 gives disabled and alpha 0.6.
        boolean enabled = activity.renleDorService == null
                || activity.renleDorService.getPdfSize() <= 0
                || activity.renleDorService.getPdfSize() < 9;
        shutterButton.setEnabled(enabled);
        shutterButton.setAlpha(shutterButton.isEnabled() ? 1.0f : 0.6f);
    }

    public void updateTakePhotoUI() {
        // Needs the fragment view; switches the controls to capture mode by forcing the torch off
        // and hiding its button.
        if (getView() == null) {
            VerboseLogger.logVerbose(TAG, "abort updateTakePhotoUI,fragment view is null");
            return;
        }
        if (cameraSource != null && cameraSource.isTorchOn()) {
            cameraSource.enableTorch(false);
            lightButton.setBackgroundResource(backgroundResId);
        }

        lightButton.setVisibility(View.GONE);
        shutterButton.setVisibility(View.VISIBLE);
        shutterLabel.setVisibility(View.VISIBLE);

        // With no PDF entries the gallery button shows; with at least one, the thumbnail, count
        // and done button replace it.
        boolean hasPdf = activity.renleDorService != null
                && activity.renleDorService.getPdfSize() > 0;

        galleryButton.setVisibility(hasPdf ? View.GONE : View.VISIBLE);
        pdfLayout.setVisibility(hasPdf ? View.VISIBLE : View.GONE);
        pdfThumbnail.setVisibility(hasPdf ? View.VISIBLE : View.GONE);
        pdfCountText.setVisibility(hasPdf ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(hasPdf ? View.VISIBLE : View.GONE);

        // The thumbnail comes from the service, the count is formatted for the locale, and the
        // shutter and its label switch at the same limit of 9 that updatePdfButton uses; with no
        // entries the shutter is enabled.
        if (hasPdf) {
            pdfThumbnail.setImageBitmap(activity.renleDorService.getHeadPic(activity));
            pdfCountText.setText(AppUtil.formatNumberLocalized(activity, activity.renleDorService.getPdfSize()));
            boolean enabled = activity.renleDorService.getPdfSize() < 9;
            shutterButton.setEnabled(enabled);
            shutterLabel.setText(activity.renleDorService.getPdfSize() >= 9
                    ? 2131886198
                    : 2131886209);
        } else {
            shutterButton.setEnabled(true);
            shutterLabel.setText(2131886201);
        }
        shutterButton.setAlpha(shutterButton.isEnabled() ? 1.0f : 0.6f);
    }

    @Override
    public void onCardDetected(String cardText, int mode) {
        if (lightButton != null) {
            lightButton.setBackgroundResource(backgroundResId);
        }
        if (TextRecognizedActivity.scanMode == 2) {
            MarkPointUtil.reportEvent("recharge_scan_count_success", AppUtil.buildOsVersionBundle(),
                    399960000006L);
        }
        if (activity != null) {
            activity.mPresenter.recognizeHandler(getUiHandler(), () -> {
                return buildArgs(cardText);
            }, TextRecognizedActivity.scanMode);
        }
    }

    @Override
    public void onCardFound(String cardText, String telecomNum) {
        if (lightButton != null) {
            lightButton.setBackgroundResource(backgroundResId);
        }
        if (TextRecognizedActivity.scanMode == 3) {
            MarkPointUtil.reportEvent("drug_scan_count_success", AppUtil.buildOsVersionBundle(),
                    399960000014L);
        }
        if (activity != null) {
            activity.mPresenter.recognizeHandler(getUiHandler(), () -> {
                return buildTelecomArgs(cardText, telecomNum);
            }, TextRecognizedActivity.scanMode);
        }
    }

    @Override
    public void onNoCard() {
        if (activity.getPresenter().isGalleryRecognizing()) {
            ToastHelper.INSTANCE.showToast(activity,
                    TextRecognizedActivity.scanMode == 0
                            ? 2131886392
                            : 2131886393);
            activity.onDismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        // The cast requires the host to be a TextRecognizedActivity; any other host throws
        // ClassCastException here.
        activity = (TextRecognizedActivity) context;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isHidden()) {
            return;
        }
        if (isTopActivityModal()) {
            Log.d(TAG, "onConfigurationChanged, top activity");
            return;
        }
        if (dialogFragment != null && dialogFragment.isAdded()) {
            return;
        }
        lightButton.setBackgroundResource(backgroundResId);
        scheduleCameraStart();
        activity.getModeHandler(TextRecognizedActivity.scanMode).onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // The immersive full-screen bar setup is applied only under gesture navigation, with dark
        // status bar text outside night mode.
        if (ThemeUtil.isGestureNavigation(requireContext())) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(!ThemeUtil.isNightMode(requireContext()))
                    .navigationBarColorInt(0)
                    .navigationBarDarkIcon(false)
                    .fullScreen(true)
                    .init();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        int layoutRes = 2131492952;
        // The layout resource is chosen by whether the current window is compact.
        if (activity.getCurrentWindowInfo().isCompactScreen()) {
            layoutRes = 2131492954;
        }
        rootView = inflater.inflate(layoutRes, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        MarkPointUtil.resetGdprState();
        // The activity reference is cleared first, so callbacks that check it afterwards see null;
        // then the camera source and preview are stopped, released and dropped.
        activity = null;
        if (cameraSource != null) {
            cameraSource.stop();
            cameraSource = null;
        }
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseCamera();
            stopCamera();
        } else if (!isHidden()) {
            resumeCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        pauseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // A hidden fragment keeps its camera off; onHiddenChanged resumes it when shown.
        if (isHidden()) {
            return;
        }
        resumeCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        stopCamera();
    }

    /**
     * Marks the mode-4 handler as in progress while controls are disabled; the shutter's final
     * state is then recomputed by updatePdfButton, so with a PDF size of 9 or more it stays
     * disabled even when enabled is true.
     */
    public void setControlsEnabled(boolean enabled) {
        ((RenleDorActions) activity.getModeHandler(4)).inProgress = !enabled;
        shutterButton.setEnabled(enabled);
        lightButton.setEnabled(enabled);
        galleryButton.setEnabled(enabled);
        updatePdfButton();
    }

    /**
     * Shown only when a dialog was set and is not already added, tagged with the result dialog's
     * simple class name.
     */
    public void showResultDialog() {
        if (dialogFragment != null
                && !dialogFragment.isAdded()) {
            dialogFragment.show(activity.getSupportFragmentManager(),
                    TextRecognizedResultDialogFragment.class.getSimpleName());
        }
    }

    public boolean isDialogShowing() {
        return dialogFragment != null && dialogFragment.isAdded();
    }

    public boolean isPermissionPending() {
        return permissionPending;
    }

    /**
     * While a preview gesture is active the action buttons are disabled; when it ends they are
     * re-enabled 70 ms later through UiHandler, which skips the work if the fragment is gone.
     */
    private void onGestureStateChanged(boolean active) {
        if (active) {
            activity.setActionButtonsEnabled(false);
        } else {
            getUiHandler().sendEmptyMessageDelayed(UiHandler.MSG_UPDATE_OCR_VISIBILITY, 70);
        }
    }

    /**
     * The first call fixes the overlay and activity it uses; later calls return that same instance
     * even if the views were recreated.
     */
    public BlurController getOverlayHelper() {
        if (overlayHelper == null) {
            overlayHelper = new BlurController(graphicOverlay, activity);
        }
        return overlayHelper;
    }

    /**
     * Created lazily on the main looper, so every post and delayed message in this class runs on
     * the UI thread whatever thread calls it.
     */
    public Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new UiHandler(this, Looper.getMainLooper());
        }
        return uiHandler;
    }

    public CameraSourcePreviewX getCameraPreview() {
        return cameraPreview;
    }

    /**
     * True only when the top activity of the most recent task has the fixed modal panel class
     * name; any exception, for example from the restricted getRunningTasks call, yields false.
     */
    public final boolean isTopActivityModal() {
        try {
            ActivityManager am =
                    (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ComponentName cn = tasks.get(0).topActivity;
                if (cn != null && "com.transsion.scanningrecharger.view.activity.ModalPanelTextActivity".equals(cn.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "failed get Exception = " + e);
        }
        return false;
    }

    public final void loadStyleResources() {
        // Resolves two theme attributes, falling back to the same ids when the theme does not
        // define them, and recycles the TypedArray afterwards.
        TypedArray ta = activity.obtainStyledAttributes(
                new int[]{2131231111, 2131231112});
        backgroundResId = ta.getResourceId(0, 2131231111);
        secondaryResId = ta.getResourceId(1, 2131231112);
        ta.recycle();
    }

    /**
     * Must run after rootView is set in onCreateView; it binds the views, wires the preview's
     * gesture callback and the click listeners, and ends by resetting the controls.
     */
    public final void initViews() {
        lightButton = (ImageView) rootView.findViewById(R.id.light);
        shutterButton = (ImageView) rootView.findViewById(R.id.shutter);
        galleryButton = (ImageView) rootView.findViewById(R.id.gallery);
        pdfLayout = (FrameLayout) rootView.findViewById(R.id.pdf_layout);
        pdfThumbnail = (ImageView) rootView.findViewById(R.id.pdf_thumbnail);
        pdfCountText = (TextView) rootView.findViewById(R.id.pdf_count_text);
        doneButton = (Button) rootView.findViewById(R.id.done_button);
        shutterLabel = (TextView) rootView.findViewById(R.id.shutter_label);

        cameraPreview = (CameraSourcePreviewX) rootView.findViewById(R.id.camera_source_preview);
        cameraPreview.setGestureStateCallBack(active -> {
            onGestureStateChanged(active);
        });
        graphicOverlay = (GraphicOverlay) rootView.findViewById(R.id.graphic_overlay);

        loadStyleResources();

        // In scan mode 5 the overlay's mode is left as it is.
        if (TextRecognizedActivity.scanMode != 5) {
            graphicOverlay.setMode(TextRecognizedActivity.scanMode);
        }

        lightButton.setOnClickListener(v -> onLightClick(v));
        shutterButton.setOnClickListener(v -> onCaptureClick(v));
        galleryButton.setOnClickListener(v -> onGalleryClick(v));
        pdfThumbnail.setOnClickListener(v -> onPdfClick(v));
        doneButton.setOnClickListener(v -> onDoneClick(v));

        hideAllButtons();
    }

}
