/*
 * Shared base for the scan modes of the text recognition screen; each subclass decides in
 * startScanMode whether its mode can start and then calls changeScanMode with its mode number. The
 * current mode lives in the static TextRecognizedActivity.scanMode, which changeScanMode writes
 * and openGallery reads. The static isGalleryPicking flag marks a gallery pick in progress.
 * Besides mode switching, the class drives the torch button, the gallery picker with its storage
 * permission dialog, the image adjust screen, recognition of a saved capture, and one-time hint
 * dialogs keyed by preference flags.
 */
package scanstate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cylerex.TranslationController;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.view.activity.MedicineHistoryActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.scanningrecharger.view.fragment.HintDialogFragment;
import com.transsion.scanningrecharger.view.fragment.PermissionRequestFragment;
import com.transsion.scanningrecharger.view.widget.CameraSourcePreviewX;
import com.transsion.scanningrecharger.view.widget.GraphicOverlay;

import app.cache.PrefsCache;
import app.ui.dialog2.LoadingDialog;
import app.log.AppUtil;
import app.log.BlurController;
import app.log.FileUtil;
import app.log.RechargeUtil;
import app.log.ThrottleGuard;
import app.log.ToastHelper;

/**
 * Base class for mode-specific behavior in TextRecognizedActivity.
 * The base class provides the shared workflow (scan-mode changes, flashlight control, gallery entry,
 * image adjust entry) while subclasses override the hooks that vary by scan mode.
 */
public abstract class TextRecognizedState {

    /**
     * Host screen; every method reaches the presenter, the text fragment and the fragment manager
     * through it.
     */
    public final TextRecognizedActivity activity;
    public LoadingDialog processor;

    public TextRecognizedState(TextRecognizedActivity activity) {
        this.activity = activity;
    }

    /**
     * This and the lifecycle hooks further down default to doing nothing; none of the four mode
     * subclasses override them.
     */
    public void onStart() {}

    /** Hook: mode-specific hint-dialog display logic. */
    public abstract void showHintIfNeeded();

    /** Shared flow: switch scan mode, vibrate, and update camera/UI state. */
    public void changeScanMode(int toMode) {
        // Re-selecting the current mode is a no-op, with no vibration.
        if (toMode == TextRecognizedActivity.scanMode) return;

        Vibrator vibrator = activity.getPresenter().getVibrator();
        Log.d("TextRecognizedState", "changeScanMode: " + vibrator);
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }

        // Mode 1 never becomes scanMode: it stops the preview and hands over to the translator
        // camera, so scanMode keeps the previous mode.
        if (toMode == 1) {
            // Mode 1 hands over to the translator camera.
            MarkPointUtil.reportEvent("translator_count", AppUtil.buildOsVersionBundle(), 399960000023L);
            if (activity.getTextFragment().cameraPreview != null) {
                activity.getTextFragment().cameraPreview.onStop();
            }
            TranslationController.startCameraCollection(activity);
            return;
        }
        TextRecognizedActivity.scanMode = toMode;
        activity.invalidateOptionsMenu();
        // Mode 5 skips the camera and processor update.
        if (toMode == 5) {
            return;
        }
        // Overlay and preview updates need the text fragment attached, and each part is
        // null-checked on its own; the processor change below runs either way.
        if (activity.isTextFragmentAdded()) {
            CameraSourcePreviewX scanCameraPreview = activity.getTextFragment().cameraPreview;
            BlurController scanOverlayHelper = activity.getTextFragment().getOverlayHelper();
            GraphicOverlay graphicOverlay = activity.getTextFragment().graphicOverlay;
            if (graphicOverlay != null) {
                graphicOverlay.setMode(toMode);
            }
            if (scanCameraPreview != null) {
                scanCameraPreview.setMode(TextRecognizedActivity.scanMode);
            }
            // The blur needs a known preview size, since the frame data is passed with its width
            // and height.
            if (scanOverlayHelper != null && scanCameraPreview != null && scanCameraPreview.getPreviewSize() != null) {
                scanOverlayHelper.blurPreviewFrame(scanCameraPreview.getDataForGauss(), scanCameraPreview.getPreviewSize().getWidth(), scanCameraPreview.getPreviewSize().getHeight());
            }
        }
        activity.mPresenter.changeProcessor(TextRecognizedActivity.scanMode);
    }

    /** Shared flow: toggle the flashlight and update the button icon. */
    public void toggleFlashlight(View v) {
        // Without a camera source there is no torch to toggle.
        if (activity.getTextFragment().cameraSource == null) return;
        BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        if (bm != null) {
            int batt = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Low-battery gate: at 15% or less and not charging, a toast is shown and the torch is
            // left as it is, while at 16% it toggles. If BatteryManager is unavailable, the gate
            // is skipped.
            if (batt <= 15 && !RechargeUtil.isCharging(activity)) {
                ToastHelper.INSTANCE.show(activity, 2131886128);
                return;
            }
        }
        boolean wasFlashing = activity.getTextFragment().cameraSource.isTorchOn();
        activity.getTextFragment().cameraSource.enableTorch(!wasFlashing);
        // The state is read back rather than assumed, so the icon matches the flash even if
        // enableTorch did not take effect.
        boolean isFlashing = activity.getTextFragment().cameraSource.isTorchOn();
        v.setBackgroundResource(isFlashing ? activity.getTextFragment().secondaryResId : activity.getTextFragment().backgroundResId);
        // The event is reported only when the torch was on before the tap.
        if (wasFlashing) {
            MarkPointUtil.reportEvent("scan_lighter", AppUtil.buildOsVersionBundle(), 399960000001L);
        }
    }

    public void onReset() {}

    public void onCameraStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    /** Returns the current processor. */
    public LoadingDialog getProcessor() {
        return processor;
    }

    /** Shared flow: handle the help button click for mode-specific actions. */
    public abstract void onHelpClicked();

    /** Shared flow: open the medicine history screen. */
    public void openMedicineHistory() {
        activity.startActivity(new Intent(activity, MedicineHistoryActivity.class));
        MarkPointUtil.reportEvent("drug_history", AppUtil.buildOsVersionBundle(), 399960000015L);
    }

    /** Shared flow: open the system picker to choose an image from the gallery. */
    public void openGallery() {
        // Rapid repeat taps are ignored.
        if (ThrottleGuard.INSTANCE.isRapidTap()) return;

        String perm;
        // Android 13 (TIRAMISU) and later check the media-images permission, and older versions
        // check the external storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perm = android.Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            perm = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // Without the permission, the request dialog is shown and the picker is not opened; the
        // user has to tap again after granting.
        if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
            return;
        }

        if (TextRecognizedActivity.scanMode == 4) {
            MarkPointUtil.reportEvent("select_picture_recognition_cl", AppUtil.buildOsVersionBundle(), 399960000040L);
        }
        TextRecognizedActivity.isGalleryPicking = true;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // Request code 1 tags the picker result for the activity's result handling.
            activity.startActivityForResult(intent.setType("image/*"), 1);
            TextRecognizedActivity.isGalleryPicking = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shared flow: open the image adjust screen for the given image. */
    public void openImageAdjust(Uri imageUri) {
        // Request code 101 tags the adjust screen's result, and the image URI travels under the
        // code_extra_image_uri key.
        ARouter.getInstance().build("/renledor/ImageAdjustActivity")
                .withParcelable("code_extra_image_uri", imageUri)
                .navigation(activity, 101);
    }

    /** Shared flow: load the saved capture and start recognition (galleryPicRecognize). */
    public void recognizeSavedGalleryImage() {
        // Decodes the JPEG stored privately under SCAN_CODE_CUT and recognizes it with the
        // activity's selected mode, then marks gallery recognition as running.
        activity.getPresenter().galleryPicRecognize(FileUtil.loadBitmapPrivate("SCAN_CODE_CUT", activity, Bitmap.CompressFormat.JPEG), activity.selectedMode);
        activity.getPresenter().setGalleryRecognizing(true);
    }

    /** Hook: begin the per-mode scanning workflow. */
    public abstract boolean startScanMode();

    // ---- Shared helpers ----

    /**
     * Shows the storage permission request dialog.
     */
    public final void requestStoragePermission() {
        Bundle args = new Bundle();
        args.putInt("message", 5);
        // A new dialog fragment, built with message argument 5, replaces any earlier one held by
        // the text fragment.
        activity.getTextFragment().permissionFragment = PermissionRequestFragment.newInstance(args);
        if (!activity.getTextFragment().permissionFragment.isAdded() && !activity.getTextFragment().permissionFragment.isVisible()) {
            activity.getTextFragment().permissionFragment.show(activity.getSupportFragmentManager(), PermissionRequestFragment.class.getSimpleName());
        }
    }

    public void showHintDialog(String prefKey, final int imgRes, final int textRes) {
        // The hint shows only while the activity is alive and the preference flag is still true,
        // which it is by default for a key never seen before.
        if (!activity.isDestroyed() && !activity.isFinishing()
                && PrefsCache.getInstance(activity.getPackageName()).getBoolean(prefKey, true)) {
            // The flag is cleared before showing, so later calls with the same key show nothing,
            // even if this dialog is dismissed at once.
            PrefsCache.getInstance(activity.getPackageName()).putBoolean(prefKey, false);
            Bundle args = new Bundle();
            args.putInt("hint_image_res", imgRes);
            args.putInt("hint_string_res", textRes);
            HintDialogFragment fragment = HintDialogFragment.newInstance(args);
            fragment.show(activity.getSupportFragmentManager(), HintDialogFragment.class.getSimpleName());
        }
    }
}
