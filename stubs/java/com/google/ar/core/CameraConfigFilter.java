// Stand-in for ARCore's CameraConfigFilter (device SDK, not served): which frame rates and depth uses are wanted.
package com.google.ar.core;

import java.util.EnumSet;

/**
 * Holds the wanted sets, all values at first; the constructor ignores its session.
 */
public class CameraConfigFilter {
    private EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);
    private EnumSet<CameraConfig.DepthSensorUsage> depthSensorUsage = EnumSet.allOf(CameraConfig.DepthSensorUsage.class);

    public CameraConfigFilter(Session session) {
    }

    public EnumSet<CameraConfig.TargetFps> getTargetFps() { return targetFps; }

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> fps) { targetFps = fps; return this; }

    public EnumSet<CameraConfig.DepthSensorUsage> getDepthSensorUsage() { return depthSensorUsage; }

    public CameraConfigFilter setDepthSensorUsage(EnumSet<CameraConfig.DepthSensorUsage> usage) {
        depthSensorUsage = usage;
        return this;
    }
}
