package tensor;

import android.graphics.Bitmap;

import de.TensorBuffer;

public interface ImageSource {
    Bitmap getBitmap();

    /**
     * Builds a tensor buffer of the given data type from the image.
     */
    TensorBuffer load(zd.a_2 dataType);
}
