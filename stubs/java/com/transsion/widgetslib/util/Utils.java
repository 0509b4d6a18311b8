// Stand-in for the vendor OS widget library's Utils (no public artifact): the members this project calls,
// answering as a plain Android device with the first OS type and no vendor theme.
package com.transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import java.util.Locale;

public class Utils {
    /** The vendor OS types; the device reports the first. */
    public static final String[] mOsType = {"first", "second", "third"};

    public static String getOsType() {
        return mOsType[0];
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Applies the first of the three OS themes (the first OS type). */
    public static void setAppTheme(Activity activity, int firstTheme, int secondTheme, int thirdTheme, boolean dark) {
        activity.setTheme(firstTheme);
    }

    public static int getNavigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Gesture navigation is Settings.Secure navigation_mode 2. */
    public static boolean isGestureNavigationBarOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}
