/*
 * Copies view ids from the imported R class under unchanged names. Callers pass these ids to
 * findViewById or compare them to a clicked view's id. The fields cover the page pager, image
 * adjusting, signing and PDF list items.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * View ids by name.
 */
public final class IdRes {
    public static final int backButton = R.id.backButton;
    /**
     * blackWhiteMode, colorMode, grayMode and photoMode are four separate mode view ids.
     */
    public static final int blackWhiteMode = R.id.blackWhiteMode;
    public static final int btn_clear = R.id.btn_clear;
    public static final int cb_select = R.id.cb_select;
    public static final int cl_pdf_item = R.id.cl_pdf_item;
    public static final int colorMode = R.id.colorMode;
    public static final int cutButton = R.id.cutButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int finishButton = R.id.finishButton;
    public static final int fl_signature = R.id.fl_signature;
    public static final int grayMode = R.id.grayMode;
    public static final int imageEditView = R.id.imageEditView;
    public static final int imageView = R.id.imageView;
    public static final int iv_first_picture = R.id.iv_first_picture;
    /**
     * iv_last_step and iv_next_step are distinct ids from iv_next.
     */
    public static final int iv_last_step = R.id.iv_last_step;
    public static final int iv_next = R.id.iv_next;
    public static final int iv_next_step = R.id.iv_next_step;
    public static final int iv_save = R.id.iv_save;
    /**
     * View ids, despite sharing names with the color ids in ColorIds.
     */
    public static final int pen_black = R.id.pen_black;
    public static final int pen_blue = R.id.pen_blue;
    public static final int pen_gray = R.id.pen_gray;
    public static final int pen_red = R.id.pen_red;
    public static final int pen_white = R.id.pen_white;
    public static final int photoMode = R.id.photoMode;
    public static final int rotateButton = R.id.rotateButton;
    public static final int signButton = R.id.signButton;
    public static final int signature_view = R.id.signature_view;
    public static final int title = R.id.title;
    /**
     * The three tv_pdf_* ids and cl_pdf_item, cb_select and iv_first_picture name views of a PDF
     * list row.
     */
    public static final int tv_pdf_counts = R.id.tv_pdf_counts;
    public static final int tv_pdf_create_time = R.id.tv_pdf_create_time;
    public static final int tv_pdf_name = R.id.tv_pdf_name;
    public static final int viewPager = R.id.viewPager;
}
