/*
 * Wraps an ARGB_8888 bitmap as an image source. The constructor rejects null bitmaps and other
 * configs through SupportPreconditions. Each load call creates a fresh dynamic TensorBuffer of the
 * requested type and fills it through ImageConverter.
 */
package tensor;

import android.graphics.Bitmap;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.common.SupportPreconditions;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class BitmapImage implements ImageSource {
    public final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        SupportPreconditions.checkNotNull(bitmap, "Cannot load null bitmap.");
        SupportPreconditions.checkArgument(
                bitmap.getConfig().equals(Bitmap.Config.ARGB_8888),
                "Only supports loading ARGB_8888 bitmaps.");
        this.bitmap = bitmap;
    }

    public static BitmapImage of(Bitmap bitmap) {
        return new BitmapImage(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public TensorBuffer load(DataType dataType) {
        TensorBuffer buffer = TensorBuffer.createDynamic(dataType);
        ImageConverter.copyPixels(bitmap, buffer);
        return buffer;
    }

    @Override
    public BitmapImage clone() {
        // Copies the pixels with the same config and mutability, so the clone passes the same
        // constructor checks.
        return of(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
    }
}
