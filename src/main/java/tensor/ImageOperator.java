/*
 * Marks an Operator over TensorImage, so that ImageProcessor.Builder accepts only image operators.
 */
package tensor;

import org.tensorflow.lite.support.common.Operator;

public interface ImageOperator extends Operator<TensorImage> {
}
