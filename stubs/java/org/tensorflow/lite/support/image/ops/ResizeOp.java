// Stand-in for the TensorFlow Lite support library's ResizeOp: scales the image to the target size.
package org.tensorflow.lite.support.image.ops;

import android.graphics.Bitmap;

import tensor.ImageOperator;
import tensor.TensorImage;

/**
 * Lacks the support library's output-size and inverseTransform methods; apply resizes the same
 * way.
 */
public class ResizeOp implements ImageOperator {
    public enum ResizeMethod {
        BILINEAR, NEAREST_NEIGHBOR
    }

    private final int targetHeight;
    private final int targetWidth;
    private final boolean bilinear;

    public ResizeOp(int targetHeight, int targetWidth, ResizeMethod method) {
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        this.bilinear = method == ResizeMethod.BILINEAR;
    }

    @Override
    public TensorImage apply(TensorImage image) {
        Bitmap scaled = Bitmap.createScaledBitmap(image.getBitmap(), targetWidth, targetHeight, bilinear);
        image.load(scaled);
        return image;
    }
}
