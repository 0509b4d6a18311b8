// Stand-in for ARCore's CameraConfig (device SDK, not served): one image size at one frame rate.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum TargetFps { TARGET_FPS_30, TARGET_FPS_60 }
    public enum DepthSensorUsage { REQUIRE_AND_USE, DO_NOT_USE }

    private final Size imageSize;
    final TargetFps fps;
    final DepthSensorUsage depthSensorUsage;

    CameraConfig(int width, int height, TargetFps fps, DepthSensorUsage depthSensorUsage) {
        this.imageSize = new Size(width, height);
        this.fps = fps;
        this.depthSensorUsage = depthSensorUsage;
    }

    public Size getImageSize() {
        return imageSize;
    }
}
