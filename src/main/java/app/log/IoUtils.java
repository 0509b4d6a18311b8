package app.log;

import java.io.Closeable;

/**
 * IoUtils
 */
public class IoUtils {

    /**
     * Null is ignored and a failing close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
