/*
 * R.drawable ids under short names: the loading dialog's light and dark backgrounds and the
 * snackbar's background and action background.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class DrawableRes {
    public static final int P = R.drawable.loading_dialog_bg;
    public static final int Q = R.drawable.loading_dialog_bg_dark;
    public static final int b = R.drawable.snackbar_action_bg;
    public static final int W = R.drawable.snackbar_bg;
}
