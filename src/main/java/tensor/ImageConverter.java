/*
 * Turns a bitmap's packed pixel ints into an RGB tensor of shape {height, width, 3}, dropping
 * alpha. The channels are stored as bytes for UINT8 or as floats for FLOAT32; any other type
 * throws IllegalStateException.
 */
package tensor;

import android.graphics.Bitmap;

import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageConverter {
    public static void copyPixels(Bitmap src, TensorBuffer buffer) {
        int h = src.getHeight();
        int w = src.getWidth();
        int numPixels = w * h;
        int[] pixels = new int[numPixels];
        // A stride of w with offset 0 reads the whole bitmap row by row into one flat array.
        src.getPixels(pixels, 0, w, 0, 0, w, h);

        int numChannels = 3;
        int[] shape = {h, w, numChannels};

        switch (buffer.getDataType()) {
            case UINT8:
                byte[] bytes = new byte[numChannels * numPixels];
                int bytesIdx = 0;
                for (int i = 0; i < numPixels; i++) {
                    int pixel = pixels[i];
                    // Takes red, green and blue out of the packed int; for example 0xFF336699
                    // gives 0x33, 0x66 and 0x99, which are 51, 102 and 153.
                    bytes[bytesIdx++] = (byte) ((pixel >> 16) & 0xFF);
                    bytes[bytesIdx++] = (byte) ((pixel >> 8) & 0xFF);
                    bytes[bytesIdx++] = (byte) ((pixel) & 0xFF);
                }
                // Built as a direct buffer in native byte order before it is handed to loadBuffer.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes.length);
                byteBuffer.order(ByteOrder.nativeOrder());
                byteBuffer.put(bytes);
                buffer.loadBuffer(byteBuffer, shape);
                break;
            case FLOAT32:
                float[] floats = new float[numChannels * numPixels];
                int floatsIdx = 0;
                for (int i = 0; i < numPixels; i++) {
                    int pixel = pixels[i];
                    // Keeps the 0 to 255 range; the values are not normalized.
                    floats[floatsIdx++] = (pixel >> 16) & 0xFF;
                    floats[floatsIdx++] = (pixel >> 8) & 0xFF;
                    floats[floatsIdx++] = (pixel & 0xFF);
                }
                buffer.loadArray(floats, shape);
                break;
            default:
                throw new IllegalStateException(
                        "The type of TensorBuffer, " + buffer.getBuffer() + ", is unsupported.");
        }
    }
}
