/*
 * Colour resource ids under short and long names: the two loading-dot colours, the edit text's
 * normal, error and hint colours, the badge background and border, the snackbar text and action,
 * and the seek bar's tracks, thumb and disabled colours. Each field holds the R.color id on its
 * own line.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class ColorRes {
    public static final int i = R.color.loading_dot_dark;
    public static final int G = R.color.loading_dot;
    public static final int a0 = R.color.edit_text_normal;
    public static final int B = R.color.edit_text_error;
    public static final int w = R.color.edit_text_hint;
    public static final int l0 = R.color.badge_background;
    public static final int c = R.color.badge_border;
    public static final int c0 = R.color.snackbar_text;
    public static final int H = R.color.snackbar_action;
    public static final int seekbarTrack = R.color.seekbar_track;
    public static final int seekbarSecondTrack = R.color.seekbar_second_track;
    public static final int seekbarThumbInside = R.color.seekbar_thumb_inside;
    public static final int seekbarDisable = R.color.seekbar_disable;
    public static final int seekbarThumbInsideDisable = R.color.seekbar_thumb_inside_disable;
}
