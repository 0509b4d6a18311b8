package res;

import com.transsion.scanningrecharger.R;

/**
 * Color resource ids by name.
 */
public final class ColorIds {
    /**
     * Color ids only; a Resources lookup turns one into an ARGB value.
     */
    public static final int deleteConfirmText = R.color.deleteConfirmText;
    public static final int dialog_delete_text = R.color.dialog_delete_text;
    public static final int navigationBarBackground = R.color.navigationBarBackground;
    public static final int navigation_bar_color = R.color.navigation_bar_color;
    /**
     * These pen_* fields hold color ids. IdRes has fields with the same names that hold view ids,
     * so the class name decides which is meant.
     */
    public static final int pen_black = R.color.pen_black;
    public static final int pen_blue = R.color.pen_blue;
    public static final int pen_gray = R.color.pen_gray;
    public static final int pen_red = R.color.pen_red;
    public static final int pen_white = R.color.pen_white;
    public static final int swipe_delete_background = R.color.swipe_delete_background;
    public static final int swipe_rename_background = R.color.swipe_rename_background;
    public static final int swipe_share_background = R.color.swipe_share_background;
}
