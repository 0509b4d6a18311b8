/*
 * Exposes a color resource id as a constant for other classes.
 */
package ui.gdpr;

public final class ColorIds {
    public static final int primaryColor = R.color.tran_primary_color;
}
