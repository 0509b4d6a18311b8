/*
 * Holds a data type (UINT8 by default, or FLOAT32; other types are rejected) and an image source.
 * load(Bitmap) must come before getBitmap, getBuffer or getTensorBuffer, which otherwise throw
 * IllegalStateException. Each getTensorBuffer call asks the source to load again, so getBuffer
 * repeats the full pixel conversion every time.
 */
package tensor;

import android.graphics.Bitmap;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.common.SupportPreconditions;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import java.nio.ByteBuffer;

public class TensorImage {
    public final DataType dataType;

    public ImageSource imageSource = null;

    public TensorImage() {
        this(DataType.UINT8);
    }

    public TensorImage(DataType dataType) {
        SupportPreconditions.checkArgument(dataType == DataType.UINT8
                        || dataType == DataType.FLOAT32,
                "Illegal data type for TensorImage: Only FLOAT32 and UINT8 are accepted");
        this.dataType = dataType;
    }

    public Bitmap getBitmap() {
        if (imageSource == null) {
            throw new IllegalStateException("No image has been loaded yet.");
        }
        return imageSource.getBitmap();
    }

    public ByteBuffer getBuffer() {
        return getTensorBuffer().getBuffer();
    }

    public TensorBuffer getTensorBuffer() {
        if (imageSource == null) {
            throw new IllegalStateException("No image has been loaded yet.");
        }
        return imageSource.load(dataType);
    }

    /**
     * Replaces any earlier source; the bitmap itself is checked by BitmapImage.
     */
    public void load(Bitmap bitmap) {
        imageSource = BitmapImage.of(bitmap);
    }
}
