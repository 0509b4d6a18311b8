/*
 * R.style ids: the loading dialog's style and its animation under short names, and the seek bar
 * theme.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class StyleRes {
    public static final int D = R.style.LoadingDialog;
    public static final int S = R.style.LoadingDialogAnimation;
    public static final int seekbarHiOSTheme = R.style.SeekbarHiOSTheme;
}
