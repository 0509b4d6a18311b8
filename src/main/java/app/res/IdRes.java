/*
 * Each constant holds the R.id of the same name: the title bar's title and left menu button, the
 * empty list and its go button, the footer options bar, mSelectAll, the navigation bar stub, and
 * the PDF list's empty layout, file layout and recycler list.
 */
package app.res;

import com.transsion.scanningrecharger.R;

/**
 * View ids by name.
 */
public final class IdRes {
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int empty_list = R.id.empty_list;
    public static final int empty_list_go = R.id.empty_list_go;
    public static final int foot_opt_bar = R.id.foot_opt_bar;
    public static final int mSelectAll = R.id.mSelectAll;
    public static final int navigation_bar_stub = R.id.navigation_bar_stub;
    public static final int pdf_empty_layout = R.id.pdf_empty_layout;
    public static final int pdf_file_layout = R.id.pdf_file_layout;
    public static final int pdf_recycle_list = R.id.pdf_recycle_list;
    public static final int title_menu_button_left = R.id.title_menu_button_left;
}
