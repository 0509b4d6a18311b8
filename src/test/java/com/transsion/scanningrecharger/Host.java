package com.transsion.scanningrecharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.hoffnung.cloudControl.RemoteConfigProvider;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.camera.core.CameraPicture;
import androidx.fragment.app.DialogFragment;

import app.log.ConfigKeys;

/**
 * The device side of the scanner on Robolectric: a back camera, granted permissions, storage, a
 * SIM's country, the remote config app; and the launcher started as the user starts it.
 */
public final class Host {
    private static final List<ActivityController<TextRecognizedActivity>> LAUNCHED = new ArrayList<>();

    private Host() {
    }

    /**
     * Country of the SIM and network, e.g. "ng"; every remote-config switch is on; the device is a
     * model the translation config lists.
     */
    public static void setUp(Application app, String country) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AR, true);
        ShadowSystemProperties.override("ro.product.device", "phone-" + ConfigKeys.modelCodes[0]);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Mounted storage with 1 GiB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            ShadowStatFs.registerStats(dir, 1 << 18, 1 << 18, 1 << 18);
        }
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkCountryIso(country);
        shadowOf(telephony).setSimCountryIso(country);
        // A new process: the scanner's static mode is unset.
        TextRecognizedActivity.scanMode = -1;
        renledor.ScanDocumentList.instance = null;
        Robolectric.setupContentProvider(RemoteConfigProvider.class, RemoteConfigProvider.AUTHORITY);
        for (String key : ConfigKeys.configKeys) {
            if (!key.endsWith("_model")) {
                ContentValues value = new ContentValues();
                value.put(key, "1");
                app.getContentResolver().insert(Uri.parse("content://" + RemoteConfigProvider.AUTHORITY + "/config/" + key), value);
            }
        }
    }

    /**
     * Makes what the camera sees: content drawn width pixels wide, centred, top pixels from the top
     * of a white 960x1280 scene (the 360x780 dp screen shows its middle), and points the camera
     * stand-in at it.
     */
    public static void cameraSees(Application app, Bitmap content, int top, int width) {
        Bitmap scene = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.WHITE);
        int height = content.getHeight() * width / content.getWidth();
        canvas.drawBitmap(content, null, new Rect((960 - width) / 2, top, (960 + width) / 2, top + height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        File file = new File(app.getCacheDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(CameraPicture.SETTING, file.getPath());
    }

    /** Starts the launcher activity as the home screen does, with an optional "function" extra. */
    public static ActivityController<TextRecognizedActivity> launch(Application app, String function) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, TextRecognizedActivity.class.getName());
        if (function != null) {
            intent.putExtra("function", function);
        }
        ActivityController<TextRecognizedActivity> controller = Robolectric.buildActivity(TextRecognizedActivity.class, intent);
        LAUNCHED.add(controller);
        controller.setup();
        settle(Duration.ofMillis(500));
        return controller;
    }

    /** Closes the screens launch started, which stops their cameras. */
    public static void closeAll() {
        for (ActivityController<TextRecognizedActivity> controller : LAUNCHED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        LAUNCHED.clear();
    }

    /** The result dialog the scanner shows within the time (wall clock), or null. */
    public static DialogFragment result(TextRecognizedActivity scanner, Duration within) {
        long end = System.currentTimeMillis() + within.toMillis();
        while (System.currentTimeMillis() < end) {
            settle(Duration.ofMillis(200));
            DialogFragment shown = scanner.getTextFragment().dialogFragment;
            if (shown != null && shown.isAdded()) {
                return shown;
            }
        }
        return null;
    }

    /** Runs the main looper for the given time while the camera and background threads work. */
    public static void settle(Duration duration) {
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        while (SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

}
