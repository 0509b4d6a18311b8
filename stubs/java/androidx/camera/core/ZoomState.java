// Stand-in for CameraX (ZoomState; not served here): the current zoom.
package androidx.camera.core;

public class ZoomState {
    private final float zoomRatio;

    public ZoomState(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }
}
