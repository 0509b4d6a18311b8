// Stand-in for the vendor OS widget library's Utils (no public artifact): the members this project calls,
// answering as a plain Android device with the first OS type and no vendor theme.
package com.transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

    /** Not a fold-screen device. */
    public static final boolean OS_FOLD_SCREEN_SUPPORT = false;
    public static final boolean ATLEAT_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    /** The flip-screen system property, "1" on flip devices. */
    public static final boolean OS_FOLD_FLIP_SCREEN_SUPPORT = "1".equals(systemProperty("ro.os_flip_screen_support"));

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The activity a context wraps, or null. */
    public static Activity transformContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** The vendor floating-window ("thunderback") mode does not exist on a plain device. */
    public static boolean isThunderbackWindowMode(Context context) {
        return false;
    }

    /** Not the vendor OS's own skin, and not its Go edition. */
    public static final boolean IS_HIOS = false;
    public static final boolean VERSION_T_GO = false;

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The theme's colour for the attribute, or the colour resource when the theme has none. */
    public static int getAttrColor(Context context, int attr, int colorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return context.getColor(colorRes);
    }

    /** The theme's dimension for the attribute in pixels, or the default when the theme has none. */
    public static int getAttrDimen(int attr, int defaultValue, Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return defaultValue;
    }

    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
