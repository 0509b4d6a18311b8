/*
 * Three window size classes; all() builds a new array in declaration order on each call.
 */
package app.log;

public enum WindowSize {
    COMPACT,
    MEDIUM,
    EXPANDED;

    /**
     * COMPACT, MEDIUM, EXPANDED
     *
     * @return WindowSize[]
     */
    public static final WindowSize[] all() {
        return new WindowSize[]{COMPACT, MEDIUM, EXPANDED};

    }
}
