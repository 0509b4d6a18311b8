// Stand-in for CameraX (CameraInfo; not served here): the bound camera's zoom state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CameraInfo {
    final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f));

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }
}
