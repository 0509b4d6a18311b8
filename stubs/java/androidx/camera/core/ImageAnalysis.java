// Stand-in for CameraX (ImageAnalysis; not served here): hands each camera frame to the analyzer on its executor.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    private final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        analyzer = null;
    }

    /** Delivers one frame; returns false when no analyzer is set. */
    public synchronized boolean deliver(ImageProxy frame) {
        if (analyzer == null) {
            return false;
        }
        Analyzer target = analyzer;
        // Every frame is queued on the executor; CameraX by default keeps only the latest frame
        // until the previous image is closed.
        executor.execute(() -> target.analyze(frame));
        return true;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static class Builder {
        /**
         * CameraX defaults to 640x480.
         */
        private Size targetResolution = new Size(960, 1280);

        public Builder setTargetResolution(Size size) {
            targetResolution = size;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
