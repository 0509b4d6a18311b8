// Stand-in for CameraX (ImageCaptureException; not served here): a failed capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message) {
        super(message);
    }
}
