package tensor;

import android.graphics.Bitmap;

import de.TensorBuffer;

/**
 * Accepts only ARGB_8888 bitmaps, the packed ARGB layout the pixel copy reads.
 */
public final class BitmapImage implements ImageSource {
    public final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        ae.c_2.c(bitmap, "Cannot load null bitmap.");
        ae.c_2.b(
                bitmap.getConfig().equals(Bitmap.Config.ARGB_8888),
                "Only supports loading ARGB_8888 bitmaps.");
        this.bitmap = bitmap;
    }

    public static BitmapImage of(Bitmap bitmap) {
        return new BitmapImage(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        // Returns the wrapped bitmap itself, not a copy.
        return bitmap;
    }

    @Override
    public TensorBuffer load(zd.a_2 dataType) {
        TensorBuffer buffer = TensorBuffer.c(dataType);
        ImageConverter.copyPixels(bitmap, buffer);
        return buffer;
    }

    @Override
    public BitmapImage clone() {
        // Copies the pixels with the same config and mutability, so the clone shares no bitmap.
        return of(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
    }
}
