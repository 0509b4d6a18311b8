package app.theme;

import com.transsion.scanningrecharger.R;

/**
 * The app theme for each of the three OS types.
 */
public final class ThemeStyles {
    public static final int primary = R.style.AppTheme;
    public static final int secondary = R.style.AppTheme_Second;
    public static final int tertiary = R.style.AppTheme_Third;
}
