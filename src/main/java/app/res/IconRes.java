/*
 * Each constant holds the R.drawable id of the same name, for the back, confirm back, delete and
 * share icons.
 */
package app.res;

import com.transsion.scanningrecharger.R;

/**
 * Drawable ids by name.
 */
public final class IconRes {
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_back_confirm = R.drawable.ic_back_confirm;
    public static final int ic_delete = R.drawable.ic_delete;
    public static final int ic_share = R.drawable.ic_share;
}
