package v7;

import android.app.Activity;

import app.log.AppUtil;

/**
 * Gives a list screen's status bar the app's theme colour.
 */
public class ActivityStyleUtil {
    public static void apply(Activity activity) {
        AppUtil.resolveThemeColor(activity);
        AppUtil.setStatusBarColor(activity.getWindow(), AppUtil.themeColor);
    }
}
