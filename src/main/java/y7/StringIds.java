/*
 * Copies two string ids: confirm, and cancel taken from doc_cancel.
 */
package y7;

import com.transsion.scanningrecharger.R;

/**
 * String ids by name.
 */
public final class StringIds {
    public static final int confirm = R.string.confirm;
    public static final int cancel = R.string.doc_cancel;
}
