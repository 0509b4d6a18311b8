/*
 * Declares an image that exposes its bitmap and loads itself into a typed TensorBuffer.
 */
package tensor;

import android.graphics.Bitmap;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public interface ImageSource {
    Bitmap getBitmap();

    TensorBuffer load(DataType dataType);
}
