package tensor;

public class ImageProcessor extends ae.b_2<TensorImage> {
    public ImageProcessor(Builder builder) {
        super(builder);
    }

    public static class Builder extends ae.b_2.a_2<TensorImage> {
        /**
         * Returns the same builder so operator additions can be chained.
         */
        public ImageProcessor.Builder addOperator(ImageOperator op) {
            super.c(op);
            return this;
        }

        public ImageProcessor build() {
            return new ImageProcessor(this);
        }
    }
}
