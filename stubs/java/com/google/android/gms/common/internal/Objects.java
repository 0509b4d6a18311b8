// Stand-in for Play services basement's Objects (play-services-basement is not served).
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {
    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
