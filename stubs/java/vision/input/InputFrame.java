// Stand-in for ML Kit's input image (ML Kit is not served): the bitmap a detector reads, turned upright by its
// rotation.
package vision.input;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputFrame {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputFrame(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputFrame fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputFrame(bitmap, rotationDegrees);
    }

    /** The picture as the detectors read it, upright. */
    public Bitmap getBitmap() {
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
