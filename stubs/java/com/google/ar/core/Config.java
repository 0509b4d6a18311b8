// Stand-in for ARCore's Config (device SDK, not served): the session modes the project sets.
package com.google.ar.core;

/**
 * This stub builds a Config with no arguments, while ARCore's Config is constructed from a
 * Session.
 */
public class Config {
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
    public enum CloudAnchorMode { DISABLED, ENABLED }
    public enum InstantPlacementMode { DISABLED, LOCAL_Y_UP }
    public enum AugmentedFaceMode { DISABLED, MESH3D }
    /**
     * ARCore's DepthMode also has RAW_DEPTH_ONLY, which this stub lacks.
     */
    public enum DepthMode { DISABLED, AUTOMATIC }
    public enum FocusMode { FIXED, AUTO }

    private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    private CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;
    private InstantPlacementMode instantPlacementMode = InstantPlacementMode.DISABLED;
    private AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;
    private DepthMode depthMode = DepthMode.DISABLED;
    private FocusMode focusMode = FocusMode.FIXED;

    public LightEstimationMode getLightEstimationMode() { return lightEstimationMode; }

    public Config setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; return this; }

    public CloudAnchorMode getCloudAnchorMode() { return cloudAnchorMode; }

    public Config setCloudAnchorMode(CloudAnchorMode mode) { cloudAnchorMode = mode; return this; }

    public InstantPlacementMode getInstantPlacementMode() { return instantPlacementMode; }

    public Config setInstantPlacementMode(InstantPlacementMode mode) { instantPlacementMode = mode; return this; }

    public AugmentedFaceMode getAugmentedFaceMode() { return augmentedFaceMode; }

    public Config setAugmentedFaceMode(AugmentedFaceMode mode) { augmentedFaceMode = mode; return this; }

    public DepthMode getDepthMode() { return depthMode; }

    public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }

    public FocusMode getFocusMode() { return focusMode; }

    public Config setFocusMode(FocusMode mode) { focusMode = mode; return this; }
}
