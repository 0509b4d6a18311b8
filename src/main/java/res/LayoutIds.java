/*
 * Maps short field names to layout ids of the imported R class. Some fields are aliases whose
 * names differ from their layout names.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * Layout ids by name.
 */
public final class LayoutIds {
    /**
     * Named actionBar, yet points at action_bar_picture_pager.
     */
    public static final int actionBar = R.layout.action_bar_picture_pager;
    public static final int action_bar_signature = R.layout.action_bar_signature;
    public static final int activity_image_adjust = R.layout.activity_image_adjust;
    public static final int activity_signature = R.layout.activity_signature;
    public static final int item_pdf_list = R.layout.item_pdf_list;
    /**
     * Same layout id as item_pdf_list, so choosing between the two changes nothing.
     */
    public static final int item_pdf_list_card = R.layout.item_pdf_list;
    /**
     * pagerCompact and pagerExpanded both point at activity_picture_pager.
     */
    public static final int pagerCompact = R.layout.activity_picture_pager;
    public static final int pagerExpanded = R.layout.activity_picture_pager;
    public static final int picturePager = R.layout.fragment_picture_pager;
}
