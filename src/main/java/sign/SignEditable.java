package sign;

import android.graphics.RectF;

/**
 * A sign overlay that the rotate-and-scale handle edits.
 */
public interface SignEditable {
    /** The page picture's area, which the sign may not leave. */
    RectF getBitmapRectF();

    /** -1 when mirrored horizontally, else 1. */
    float getMirrorX();

    /** -1 when mirrored vertically, else 1. */
    float getMirrorY();

    /** Multiplies the current scale by factor. */
    void addScale(float factor);
}
