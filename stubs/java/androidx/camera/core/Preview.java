// Stand-in for CameraX (Preview; not served here): the preview use case; the PreviewView it is given shows the camera picture.
package androidx.camera.core;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** What shows the frames: the stand-in's PreviewView. */
    public interface SurfaceProvider {
        void onFrame(android.graphics.Bitmap frame);
    }

    public static class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
