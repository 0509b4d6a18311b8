/*
 * Copies dimension ids from the imported R class into fields with the same names, for margins, a
 * corner radius and a page margin. Only ids are stored; sizes come from resources at runtime.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * Dimension resource ids by name.
 */
public final class DimenIds {
    /**
     * Button and image-end margins each come in compact, medium and expanded ids; the caller picks
     * one.
     */
    public static final int button_layout_margin_compact = R.dimen.button_layout_margin_compact;
    public static final int button_layout_margin_expanded = R.dimen.button_layout_margin_expanded;
    public static final int button_layout_margin_medium = R.dimen.button_layout_margin_medium;
    public static final int image_end_margin_compact = R.dimen.image_end_margin_compact;
    public static final int image_end_margin_expanded = R.dimen.image_end_margin_expanded;
    public static final int image_end_margin_medium = R.dimen.image_end_margin_medium;
    public static final int item_corner_radius = R.dimen.item_corner_radius;
    public static final int pageMargin = R.dimen.pageMargin;
    /**
     * Only the signature top margin has a separate landscape id.
     */
    public static final int signature_margin_top = R.dimen.signature_margin_top;
    public static final int signature_margin_top_landscape = R.dimen.signature_margin_top_landscape;
}
