/*
 * Reports whether the configuration is in night mode, using the same mask test as
 * AppUtil.isDarkMode, and whether gesture navigation is on.
 */
package app.log;

import android.content.Context;
import android.content.res.Configuration;

import com.transsion.widgetslib.util.Utils;

public class ThemeUtil {
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
    public static boolean isGestureNavigation(Context context) {
        return Utils.isGestureNavigationBarOn(context);
    }
}
