/*
 * Copies three string resource ids from the app's R class into constants here.
 */
package app.strings;

import com.transsion.scanningrecharger.R;

/**
 * String ids by name.
 */
public final class StringIds {
    public static final int nameExists = R.string.nameExists;
    public static final int renameFailed = R.string.renameFailed;
    public static final int renameTitle = R.string.renameTitle;
}
