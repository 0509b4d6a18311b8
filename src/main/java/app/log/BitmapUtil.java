package app.log;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Bitmap helpers of the document scan. Rotations are counted in clockwise quarter turns, as
 * PictureData.rotate and AppUtil.rotateBitmap count them.
 */
public class BitmapUtil {

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    /**
     * Quarter turns that the EXIF orientation of the file at path asks for; 0 for no path, no
     * EXIF data or an unreadable file.
     */
    public static int readRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        } catch (Exception e) {
            VerboseLogger.logVerbose2("BitmapUtil", "readRotation: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Turns the bitmap clockwise by quarterTurns; the source is recycled when a new bitmap was made
     * and recycle is set.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int quarterTurns, boolean recycle) {
        if (bitmap == null || quarterTurns % 4 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90f * (quarterTurns % 4));
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * A mutable ARGB_8888 copy, so later steps may recycle it without touching the source.
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
