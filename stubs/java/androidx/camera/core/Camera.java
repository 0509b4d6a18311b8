// Stand-in for CameraX (Camera; not served here): a bound camera: while bound it sends a frame of the picture to the analysis and the preview
// every 200 ms.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

public class Camera {
    private final CameraInfo info = new CameraInfo();
    private final CameraControl control = new CameraControl(info);
    private final Preview preview;
    private final ImageAnalysis analysis;
    private final ImageCapture capture;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Thread frames;

    public Camera(Preview preview, ImageCapture capture, ImageAnalysis analysis) {
        this.preview = preview;
        this.capture = capture;
        this.analysis = analysis;
    }

    public CameraControl getCameraControl() {
        return control;
    }

    public CameraInfo getCameraInfo() {
        return info;
    }

    void open() {
        if (capture != null) {
            capture.setBound(true);
        }
        if (preview != null && preview.getSurfaceProvider() != null) {
            Preview.SurfaceProvider provider = preview.getSurfaceProvider();
            android.graphics.Bitmap scene = CameraPicture.scene(960, 1280);
            main.post(() -> provider.onFrame(scene));
        }
        if (analysis == null) {
            return;
        }
        frames = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                analysis.deliver(CameraPicture.yuvFrame(analysis.getTargetResolution()));
                try {
                    // Frames come every 200 ms here, whether or not the analyzer has closed the
                    // last one; CameraX paces them by the camera and the analyzer.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-frames");
        frames.setDaemon(true);
        frames.start();
    }

    void close() {
        if (capture != null) {
            capture.setBound(false);
        }
        if (frames != null) {
            frames.interrupt();
            frames = null;
        }
    }
}
