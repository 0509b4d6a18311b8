/*
 * Copies the three swipe-action drawable ids from the imported R class under unchanged names.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * Drawable ids by name.
 */
public final class IconRes {
    public static final int ic_swipe_delete = R.drawable.ic_swipe_delete;
    public static final int ic_swipe_rename = R.drawable.ic_swipe_rename;
    public static final int ic_swipe_share = R.drawable.ic_swipe_share;
}
