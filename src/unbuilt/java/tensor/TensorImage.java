package tensor;

import android.graphics.Bitmap;

import de.TensorBuffer;

import java.nio.ByteBuffer;

public class TensorImage {
    public final zd.a_2 dataType;

    public ImageSource imageSource = null;

    public TensorImage() {
        this(zd.a_2.UINT8);
    }

    /**
     * Only UINT8 and FLOAT32 are accepted, the two types ImageConverter can fill.
     */
    public TensorImage(zd.a_2 dataType) {
        ae.c_2.b(dataType == zd.a_2.UINT8
                        || dataType == zd.a_2.FLOAT32,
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
        return getTensorBuffer().e();
    }

    public TensorBuffer getTensorBuffer() {
        if (imageSource == null) {
            throw new IllegalStateException("No image has been loaded yet.");
        }
        // With a BitmapImage source, every call builds a new buffer.
        return imageSource.load(dataType);
    }

    public void load(Bitmap bitmap) {
        // Replaces any previous image; the bitmap must be ARGB_8888.
        imageSource = BitmapImage.of(bitmap);
    }
}
