/*
 * Gives the gdpr_-prefixed dimension ids short names without the prefix, so layout code writes
 * horizontalPadding rather than the full resource name. Only ids are kept; sizes are resolved from
 * resources at runtime. A new dimension needs its resource and a field here.
 */
package ui.gdpr;

/**
 * Aliases for the consent dialog's dimension ids in this package's R class.
 */
public final class DimenIds {
    public static final int linkMaxHeight = R.dimen.gdpr_link_max_height;
    /**
     * Stored as a dimension resource although named a ratio; how it is read and applied is up to
     * the caller.
     */
    public static final int dialogWidthRatio = R.dimen.gdpr_dialog_width_ratio;
    public static final int horizontalPadding = R.dimen.gdpr_horizontal_padding;
    public static final int verticalPadding = R.dimen.gdpr_vertical_padding;
    public static final int topPadding = R.dimen.gdpr_top_padding;
    public static final int bottomPadding = R.dimen.gdpr_bottom_padding;
    /**
     * Named betweenButtonDistance, while the resource is gdpr_between_buttons.
     */
    public static final int betweenButtonDistance = R.dimen.gdpr_between_buttons;
    public static final int buttonBottomMargin = R.dimen.gdpr_button_bottom_margin;
    public static final int textBottomPadding = R.dimen.gdpr_text_bottom_padding;
    public static final int marginStart = R.dimen.gdpr_margin_start;
    public static final int marginEnd = R.dimen.gdpr_margin_end;
    public static final int cornerRadius = R.dimen.gdpr_corner_radius;
    public static final int contentBottomMargin = R.dimen.gdpr_content_bottom_margin;
    public static final int contentTopMargin = R.dimen.gdpr_content_top_margin;
    /**
     * sideMargin is separate from marginStart and marginEnd.
     */
    public static final int sideMargin = R.dimen.gdpr_side_margin;
}
