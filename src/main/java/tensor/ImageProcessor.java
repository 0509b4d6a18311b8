/*
 * Chains image operators. Builder.addOperator appends each operator through SequentialProcessor's
 * builder and returns the builder for chaining, and build passes that builder to a new
 * ImageProcessor.
 */
package tensor;

import org.tensorflow.lite.support.common.SequentialProcessor;

public class ImageProcessor extends SequentialProcessor<TensorImage> {
    public ImageProcessor(Builder builder) {
        super(builder);
    }

    public static class Builder extends SequentialProcessor.Builder<TensorImage> {
        public ImageProcessor.Builder addOperator(ImageOperator op) {
            super.add(op);
            return this;
        }

        public ImageProcessor build() {
            return new ImageProcessor(this);
        }
    }
}
