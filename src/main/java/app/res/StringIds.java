/*
 * Most constants hold the R.string id of their own name, while captureError and loadingMessage map
 * to capture_error and capture_loading. Together they cover capture errors, file choice, sorting,
 * deletion, sharing, missing files, file name tips and item selection.
 */
package app.res;

import com.transsion.scanningrecharger.R;

/**
 * String ids by name.
 */
public final class StringIds {
    public static final int captureError = R.string.capture_error;
    public static final int loadingMessage = R.string.capture_loading;
    public static final int choose_file = R.string.choose_file;
    public static final int delete_dialog = R.string.delete_dialog;
    public static final int delete_negative = R.string.delete_negative;
    public static final int emptyFileNameTip = R.string.emptyFileNameTip;
    public static final int file_not_exist = R.string.file_not_exist;
    public static final int ic_delete_text = R.string.ic_delete_text;
    public static final int ic_share_text = R.string.ic_share_text;
    public static final int invalidFileNameTip = R.string.invalidFileNameTip;
    public static final int scan_sort = R.string.scan_sort;
    public static final int select_item = R.string.select_item;
}
