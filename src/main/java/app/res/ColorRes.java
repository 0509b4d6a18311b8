package app.res;

import com.transsion.scanningrecharger.R;

public final class ColorRes {
    public static final int i = R.color.loading_dot_dark;
    public static final int G = R.color.loading_dot;
}
