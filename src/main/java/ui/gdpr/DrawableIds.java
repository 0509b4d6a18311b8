/*
 * Exposes drawable resource ids as constants for the icon, background and divider.
 */
package ui.gdpr;

public final class DrawableIds {
    public static final int iconRes = R.drawable.tran_gdpr_ic_default_app_icon;
    public static final int backgroundRes = R.drawable.tran_gdpr_dialog_bg;
    public static final int dividerRes = R.drawable.tran_gdpr_view_divider;
}
