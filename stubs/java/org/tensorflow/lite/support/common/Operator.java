// Stand-in for the TensorFlow Lite support library's Operator: one processing step.
package org.tensorflow.lite.support.common;

public interface Operator<T> {
    T apply(T x);
}
