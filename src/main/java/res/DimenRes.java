/*
 * Names three dimension ids from package res's R class; instances are blocked.
 */
package res;

public final class DimenRes {
    public static final int measure_type_spacing = R.dimen.measure_type_spacing;
    public static final int menu_top_margin_portrait = R.dimen.menu_top_margin_portrait;
    public static final int menu_top_margin_landscape = R.dimen.menu_top_margin_landscape;

    private DimenRes() {
    }
}
