// Stand-in for the TensorFlow Lite support library's SequentialProcessor: applies its operators in order.
package org.tensorflow.lite.support.common;

import java.util.ArrayList;
import java.util.List;

public class SequentialProcessor<T> {
    protected final List<Operator<T>> operators;

    protected SequentialProcessor(Builder<T> builder) {
        operators = new ArrayList<>(builder.operators);
    }

    public T process(T x) {
        for (Operator<T> op : operators) {
            x = op.apply(x);
        }
        return x;
    }

    /**
     * This Builder has no build(), unlike the support library's Builder.
     */
    protected static class Builder<T> {
        private final List<Operator<T>> operators = new ArrayList<>();

        protected Builder<T> add(Operator<T> op) {
            SupportPreconditions.checkNotNull(op, "Adding null Op is illegal.");
            operators.add(op);
            return this;
        }
    }
}
