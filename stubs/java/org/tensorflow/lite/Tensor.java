// Stand-in for TensorFlow Lite's Tensor: only its element type is read.
package org.tensorflow.lite;

public final class Tensor {
    private final DataType dataType;

    Tensor(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType dataType() {
        return dataType;
    }
}
