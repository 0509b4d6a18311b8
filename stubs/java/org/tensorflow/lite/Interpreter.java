// Stand-in for TensorFlow Lite's Interpreter (its native runtime ships for Android only): it maps the model
// buffer but runs no network, so run() leaves the output buffer as it is (all zeros: a uniform corner grid).
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {
    private final ByteBuffer model;

    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) {
            throw new IllegalArgumentException("Model ByteBuffer is null");
        }
        this.model = model;
    }

    public Tensor getInputTensor(int index) {
        return new Tensor(DataType.FLOAT32);
    }

    public Tensor getOutputTensor(int index) {
        return new Tensor(DataType.FLOAT32);
    }

    public void run(Object input, Object output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Input and output must not be null");
        }
    }

    public static class Options {
        public int numThreads = -1;
        public boolean useXNNPACK;

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseXNNPACK(boolean useXNNPACK) {
            this.useXNNPACK = useXNNPACK;
            return this;
        }
    }
}
