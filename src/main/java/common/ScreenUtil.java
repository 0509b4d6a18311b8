package common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read when the scanner screen is created.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
