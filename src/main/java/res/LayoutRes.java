/*
 * Names three layout ids from package res's R class; instances are blocked.
 */
package res;

public final class LayoutRes {
    public static final int fragment_ar_measure = R.layout.fragment_ar_measure;
    public static final int fragment_ar_measure_large = R.layout.fragment_ar_measure_large;
    public static final int action_bar_ar_measure = R.layout.action_bar_ar_measure;

    private LayoutRes() {
    }
}
