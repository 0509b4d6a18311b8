/*
 * Reads each source column from bottom to top into an output row, first for the full-size Y plane,
 * then for the interleaved chroma plane of an NV21 frame.
 */
package app.log;

/**
 * Rotates an NV21 frame by 90 degrees clockwise
 */
public class YuvRotator {

    /**
     * The output is imageHeight wide and imageWidth tall; imageWidth should be even, because the
     * chroma loop also reads x + 1.
     */
    public static byte[] rotateNv21(byte[] data, int imageWidth, int imageHeight) {
        byte[] output = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                output[i++] = data[y * imageWidth + x];
            }
        }

        int size = imageWidth * imageHeight;
        int uvHeight = imageHeight / 2;

        // The two bytes of each chroma pair move together, which keeps their interleave; the
        // chroma plane has imageHeight / 2 rows.
        for (int x = 0; x < imageWidth; x = x + 2) {
            for (int y = uvHeight - 1; y >= 0; y--) {
                output[i++] = data[size + y * imageWidth + x];
                output[i++] = data[size + y * imageWidth + x + 1];
            }
        }
        return output;
    }
}
