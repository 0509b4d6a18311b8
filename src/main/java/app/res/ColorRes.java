package app.res;

import com.transsion.scanningrecharger.R;

public final class ColorRes {
    public static final int i = R.color.loading_dot_dark;
    public static final int G = R.color.loading_dot;
    public static final int a0 = R.color.edit_text_normal;
    public static final int B = R.color.edit_text_error;
    public static final int w = R.color.edit_text_hint;
}
