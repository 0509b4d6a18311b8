package tensor;

/**
 * Restricts operators to those working on TensorImage.
 */
public interface ImageOperator extends ae.a_2<TensorImage> {
}
