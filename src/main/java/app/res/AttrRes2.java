package app.res;

import com.transsion.scanningrecharger.R;

/**
 * Theme attributes the widget copies read their default colours from.
 */
public final class AttrRes2 {
    /** Badge border colour: the window background. */
    public static final int a = android.R.attr.colorBackground;
    /** Badge colour. */
    public static final int y = R.attr.colorError;
    /** Snackbar action colour. */
    public static final int o = R.attr.colorAccent;
}
