/*
 * Each constant holds the R.layout id of the same name: the PDF list screen and the title bar
 * menu.
 */
package app.res;

import com.transsion.scanningrecharger.R;

/**
 * Layout ids by name.
 */
public final class LayoutIds {
    public static final int activity_pdf_list = R.layout.activity_pdf_list;
    public static final int activity_title_bar_menu = R.layout.activity_title_bar_menu;
}
