// Stand-in for ARCore's Session (device SDK, not served): a fixed world with the camera at the origin, pitched 45°
// down, and one 4 m by 4 m horizontal plane 1 m below it, centered where the camera looks at first. Frames hit-test
// against that plane, so anchors and distances come from where the screen point aims. The device's motion is
// turnCamera: each frame reads the heading it gives.
package com.google.ar.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.SessionPausedException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    private static final float HALF_PITCH = (float) Math.toRadians(-22.5);

    /** The device's heading in degrees, left positive. */
    private static volatile float headingDegrees;

    private final Context context;
    private final Plane plane = new Plane(new Pose(new float[] {0, -1, -1}, new float[] {0, 0, 0, 1}),
            Plane.Type.HORIZONTAL_UPWARD_FACING, 4, 4);
    private final List<CameraConfig> cameraConfigs = Arrays.asList(
            new CameraConfig(1920, 1080, CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.DepthSensorUsage.DO_NOT_USE),
            new CameraConfig(1280, 720, CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.DepthSensorUsage.DO_NOT_USE),
            new CameraConfig(640, 480, CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.DepthSensorUsage.DO_NOT_USE),
            new CameraConfig(640, 480, CameraConfig.TargetFps.TARGET_FPS_60, CameraConfig.DepthSensorUsage.DO_NOT_USE),
            new CameraConfig(640, 480, CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.DepthSensorUsage.REQUIRE_AND_USE));
    private Config config = new Config();
    private CameraConfig cameraConfig = cameraConfigs.get(0);
    private int viewportWidth = 1080;
    private int viewportHeight = 1920;
    private boolean resumed;

    public Session(Context context, Set<Feature> features) throws UnavailableDeviceNotCompatibleException {
        if (!ArCoreApk.isCapable(context)) throw new UnavailableDeviceNotCompatibleException();
        this.context = context;
    }

    public Config getConfig() {
        return config;
    }

    public void configure(Config config) {
        this.config = config;
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> result = new ArrayList<>();
        for (CameraConfig c : cameraConfigs) {
            if (filter.getTargetFps().contains(c.fps) && filter.getDepthSensorUsage().contains(c.depthSensorUsage)) {
                result.add(c);
            }
        }
        return result;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void resume() throws CameraNotAvailableException {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new CameraNotAvailableException();
        }
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
    }

    /**
     * The user's part: turns the phone, and with it the camera, about the vertical to the heading (degrees, left
     * positive; 0 at the start). A turn of 30° moves the aim on the plane 2 sin 15° m, 51.8 cm.
     */
    public static void turnCamera(float degrees) {
        headingDegrees = degrees;
    }

    public Frame update() throws CameraNotAvailableException {
        if (!resumed) throw new SessionPausedException();
        // The heading's turn about the world's vertical after the pitch about the camera's x axis.
        float halfHeading = (float) Math.toRadians(headingDegrees) / 2;
        float sh = (float) Math.sin(halfHeading), ch = (float) Math.cos(halfHeading);
        float sp = (float) Math.sin(HALF_PITCH), cp = (float) Math.cos(HALF_PITCH);
        Pose cameraPose = new Pose(new float[] {0, 0, 0}, new float[] {ch * sp, sh * cp, -sh * sp, ch * cp});
        return new Frame(new Camera(cameraPose, viewportWidth, viewportHeight,
                cameraConfig.getImageSize().getWidth(), cameraConfig.getImageSize().getHeight()), plane, System.nanoTime());
    }

    /** The stand-in has no camera image to write into these textures. */
    public void setCameraTextureNames(int[] textureIds) {
    }

    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
        viewportWidth = widthPx;
        viewportHeight = heightPx;
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
