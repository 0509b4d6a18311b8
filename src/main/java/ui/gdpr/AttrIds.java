/*
 * Exposes attribute resource ids as constants for use by other classes.
 */
package ui.gdpr;

public final class AttrIds {
    public static final int themeAttr = R.attr.theme;
    public static final int tintAttr = R.attr.colorTint;
}
