/*
 * Holds color resource ids as int constants: three as literals and three taken from the app's
 * generated R class.
 */
package app.res;

public final class ColorIds {
    public static final int colorA = 2131034117;

    public static final int colorB = 2131034118;

    public static final int colorC = 2131034119;
    /**
     * These three are read from R, so they follow the ids assigned when resources are built.
     */
    public static final int renledor_app_color = com.transsion.scanningrecharger.R.color.renledor_app_color;
    public static final int renledor_theme_background_color = com.transsion.scanningrecharger.R.color.renledor_theme_background_color;
    public static final int renledor_white = com.transsion.scanningrecharger.R.color.renledor_white;

}
