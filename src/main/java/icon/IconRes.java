/*
 * Holds three drawable resource ids as public constants for other classes to read.
 */
package icon;

import com.transsion.scanningrecharger.R;

/**
 * Drawable ids by name.
 */
public final class IconRes {
    public static final int signAdjust = R.drawable.ic_sign_adjust;
    public static final int signDelete = R.drawable.ic_sign_delete;
    public static final int signFrame = R.drawable.sign_frame;
}
