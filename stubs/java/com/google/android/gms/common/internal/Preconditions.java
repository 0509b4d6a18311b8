// Stand-in for Play services basement's Preconditions (play-services-basement is not served).
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
