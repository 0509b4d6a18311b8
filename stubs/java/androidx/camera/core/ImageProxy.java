// Stand-in for CameraX (ImageProxy; not served here): one frame or photo: YUV_420_888 planes for analysis, one JPEG plane for a capture.
package androidx.camera.core;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public class ImageProxy implements AutoCloseable {
    private final int format;
    private final int width;
    private final int height;
    private final PlaneProxy[] planes;

    public ImageProxy(int format, int width, int height, PlaneProxy[] planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getCropRect() {
        return new Rect(0, 0, width, height);
    }

    public PlaneProxy[] getPlanes() {
        return planes;
    }

    /**
     * Closing does nothing here; in CameraX it releases the image, and ImageAnalysis holds back
     * further frames until it is closed.
     */
    @Override
    public void close() {
    }

    public static class PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        public PlaneProxy(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getRowStride() {
            return rowStride;
        }

        public int getPixelStride() {
            return pixelStride;
        }
    }
}
