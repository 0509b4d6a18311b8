package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picture to decode. With options.inJustDecodeBounds only the options are filled and null is
 * returned.
 */
public interface ImageSource {
    Bitmap decode(BitmapFactory.Options options);
}
