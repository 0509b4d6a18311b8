/*
 * Re-exports the platform's colorBackground theme attribute id under the same name.
 */
package ui;

public final class ColorAttrs {
    public static final int colorBackground = android.R.attr.colorBackground;
}
