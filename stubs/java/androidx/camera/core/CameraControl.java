// Stand-in for CameraX (CameraControl; not served here): torch, zoom (1x to 8x) and focus of the bound camera.
package androidx.camera.core;

public class CameraControl {
    private final CameraInfo info;
    private boolean torchOn;
    private FocusMeteringAction lastFocus;

    CameraControl(CameraInfo info) {
        this.info = info;
    }

    public void enableTorch(boolean torch) {
        torchOn = torch;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setZoomRatio(float ratio) {
        info.zoomState.postValue(new ZoomState(Math.max(1f, Math.min(8f, ratio))));
    }

    public void startFocusAndMetering(FocusMeteringAction action) {
        lastFocus = action;
    }
}
