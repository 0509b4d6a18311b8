/*
 * R.string ids of the loading text and the name edit hint.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class PointRestorer {
    public static final int h = R.string.loading;
    public static final int f = R.string.edit_name_hint;
}
