/*
 * Holds drawable ids from package res's R class for the five measure shapes, the start button and
 * the unit toggle. A caller picks among the shape icons by both size and selection state.
 */
package res;

public final class DrawableRes2 {
    /**
     * Each shape (line, height, curve, rectangle, cube) has four ids: plain, selected, large and
     * large selected. Adding a shape means adding all four.
     */
    public static final int ic_line = R.drawable.ic_line;
    public static final int ic_line_selected = R.drawable.ic_line_selected;
    public static final int ic_line_large = R.drawable.ic_line_large;
    public static final int ic_line_large_selected = R.drawable.ic_line_large_selected;
    public static final int ic_height = R.drawable.ic_height;
    public static final int ic_height_selected = R.drawable.ic_height_selected;
    public static final int ic_height_large = R.drawable.ic_height_large;
    public static final int ic_height_large_selected = R.drawable.ic_height_large_selected;
    public static final int ic_curve = R.drawable.ic_curve;
    public static final int ic_curve_selected = R.drawable.ic_curve_selected;
    public static final int ic_curve_large = R.drawable.ic_curve_large;
    public static final int ic_curve_large_selected = R.drawable.ic_curve_large_selected;
    public static final int ic_rectangle = R.drawable.ic_rectangle;
    public static final int ic_rectangle_selected = R.drawable.ic_rectangle_selected;
    public static final int ic_rectangle_large = R.drawable.ic_rectangle_large;
    public static final int ic_rectangle_large_selected = R.drawable.ic_rectangle_large_selected;
    public static final int ic_cube = R.drawable.ic_cube;
    public static final int ic_cube_selected = R.drawable.ic_cube_selected;
    public static final int ic_cube_large = R.drawable.ic_cube_large;
    public static final int ic_cube_large_selected = R.drawable.ic_cube_large_selected;
    /**
     * Two start-button backgrounds: one plain, one for the guide.
     */
    public static final int bg_start_button = R.drawable.bg_start_button;
    public static final int bg_start_button_guide = R.drawable.bg_start_button_guide;
    /**
     * One icon per unit, cm and inch.
     */
    public static final int ic_unit_cm = R.drawable.ic_unit_cm;
    public static final int ic_unit_inch = R.drawable.ic_unit_inch;

    /**
     * Private, so the constants holder is never instantiated.
     */
    private DrawableRes2() {
    }
}
