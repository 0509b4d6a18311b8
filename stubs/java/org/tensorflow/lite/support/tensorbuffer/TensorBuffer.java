// Stand-in for the TensorFlow Lite support library's TensorBuffer: a shaped FLOAT32 or UINT8 buffer in native order.
package org.tensorflow.lite.support.tensorbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.DataType;

public final class TensorBuffer {
    private final DataType dataType;
    private int[] shape = new int[0];
    private ByteBuffer buffer = ByteBuffer.allocateDirect(0);

    private TensorBuffer(DataType dataType) {
        this.dataType = dataType;
    }

    public static TensorBuffer createFixedSize(int[] shape, DataType dataType) {
        TensorBuffer b = new TensorBuffer(dataType);
        b.allocate(shape);
        return b;
    }

    public static TensorBuffer createDynamic(DataType dataType) {
        return new TensorBuffer(dataType);
    }

    private void allocate(int[] newShape) {
        int n = 1;
        for (int d : newShape) {
            n *= d;
        }
        shape = newShape.clone();
        buffer = ByteBuffer.allocateDirect(n * dataType.byteSize()).order(ByteOrder.nativeOrder());
    }

    public DataType getDataType() {
        return dataType;
    }

    public int[] getShape() {
        return shape.clone();
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public float[] getFloatArray() {
        buffer.rewind();
        float[] out = new float[buffer.capacity() / dataType.byteSize()];
        for (int i = 0; i < out.length; i++) {
            out[i] = dataType == DataType.FLOAT32 ? buffer.getFloat() : buffer.get() & 0xFF;
        }
        return out;
    }

    public void loadArray(float[] src, int[] newShape) {
        // Unlike the library, which throws IllegalArgumentException, a src whose length differs
        // from the shape's size is not rejected here.
        allocate(newShape);
        for (float v : src) {
            if (dataType == DataType.FLOAT32) {
                buffer.putFloat(v);
            } else {
                buffer.put((byte) Math.max(0, Math.min(255, (int) v)));
            }
        }
        buffer.rewind();
    }

    public void loadBuffer(ByteBuffer src, int[] newShape) {
        // Unlike the library, the size of src is not checked against the shape.
        shape = newShape.clone();
        buffer = src;
        buffer.rewind();
    }
}
