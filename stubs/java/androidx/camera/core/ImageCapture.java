// Stand-in for CameraX (ImageCapture; not served here): a photo is the camera picture, delivered as JPEG to the callback on the given executor.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private final Size photoSize;
    private int flashMode = FLASH_MODE_OFF;
    private volatile boolean bound;

    private ImageCapture(Size photoSize) {
        this.photoSize = photoSize;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    void setBound(boolean bound) {
        this.bound = bound;
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        executor.execute(() -> {
            if (!bound) {
                callback.onError(new ImageCaptureException("Not bound to a valid Camera"));
                return;
            }
            callback.onCaptureSuccess(CameraPicture.jpegPhoto(photoSize));
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static class Builder {
        private int aspectRatio = AspectRatio.RATIO_4_3;

        public Builder setCaptureMode(int captureMode) {
            // The capture mode is ignored here; CameraX uses it to trade latency against image
            // quality.
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public ImageCapture build() {
            // Photo sizes are fixed here by aspect ratio alone, not chosen from what a camera
            // supports as in CameraX.
            return new ImageCapture(aspectRatio == AspectRatio.RATIO_16_9 ? new Size(1080, 1920) : new Size(1200, 1600));
        }
    }
}
