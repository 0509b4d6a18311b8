/*
 * Gives string resource ids from package res's own R class the same names as their R.string
 * entries. No import names another R, so these resolve inside the package. Nothing is computed.
 */
package res;

public final class ARMeasureStrings {
    public static final int ar_measure = R.string.ar_measure;
    public static final int max_lines_hint = R.string.max_lines_hint;
    public static final int measure_line = R.string.measure_line;
    public static final int measure_height = R.string.measure_height;
    public static final int measure_curve = R.string.measure_curve;
    public static final int measure_rectangle = R.string.measure_rectangle;
    public static final int measure_cube = R.string.measure_cube;
    public static final int planes_lost_hint = R.string.planes_lost_hint;
    public static final int screenshot_saved = R.string.screenshot_saved;
    public static final int too_close_hint = R.string.too_close_hint;
    public static final int too_far_hint = R.string.too_far_hint;

    /**
     * Private so the holder of constants is never instantiated.
     */
    private ARMeasureStrings() {
    }
}
