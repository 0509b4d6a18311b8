// Stand-in for the TensorFlow Lite support library's argument checks.
package org.tensorflow.lite.support.common;

/**
 * Unlike the support library, no message-free overloads exist here.
 */
public final class SupportPreconditions {
    private SupportPreconditions() {
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
