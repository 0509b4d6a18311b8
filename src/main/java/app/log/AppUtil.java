/*
 * Static helpers for window bar styling, bitmap crop and rotation, locale and dark-mode checks,
 * and reading system properties for the OS version and low-memory mode flags. All property reads
 * go through getProperty, which getOsVersion and isGoMode build on, and buildOsVersionBundle packs
 * getOsVersion's result for event reporting. themeColor is shared mutable state: it starts as
 * white, resolveThemeColor fills it from the theme, and setStatusBarColor treats white as "leave
 * the bar as it is".
 */
package app.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

import com.transsion.hubsdk.api.os.TranSystemProperties;
import com.transsion.widgetslib.util.Utils;

import java.util.Locale;

import app.res.R;

public class AppUtil {
    /**
     * White doubles as the "not yet resolved" marker, so a theme whose primary color is itself
     * white gets re-read on every resolveThemeColor call.
     */
    public static int themeColor = Color.WHITE;

    public static void setStatusBarColor(Window window, int color) {
        // A white color is ignored, so passing an unresolved themeColor keeps whatever status bar
        // color is already set.
        if (color != Color.WHITE) {
            window.setStatusBarColor(color);
        }
    }

    public static Bitmap cropRotate(Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        // Rejects null or recycled bitmaps and crop rectangles that start before the origin or run
        // past the right or bottom edge. For example, x 10 with width 100 on a 120-wide bitmap
        // passes since 110 ≤ 120, while width 111 returns null.
        if ((paramBitmap == null) || (paramBitmap.isRecycled()) || (paramInt1 < 0) || (paramInt2 < 0) || (paramInt1 + paramInt3 > paramBitmap.getWidth()) || (paramInt2 + paramInt4 > paramBitmap.getHeight())) {
            return null;
        }
        Matrix localMatrix = new Matrix();
        // Maps the orientation code to degrees: 1 → 0, 2 → 270, 3 → 180, and any other value,
        // including 0, → 90.
        if (paramInt5 == 1) {
            paramInt5 = 0;
        } else if (paramInt5 == 2) {
            paramInt5 = 270;
        } else if (paramInt5 == 3) {
            paramInt5 = 180;
        } else {
            paramInt5 = 90;
        }
        localMatrix.postRotate((float)paramInt5);
        // The final true enables bilinear filtering while rotating. createBitmap may hand back the
        // source object itself when nothing about it changes.
        Bitmap cropBitmap = Bitmap.createBitmap(paramBitmap, paramInt1, paramInt2, paramInt3, paramInt4, localMatrix, true);
        // Both branches return the bitmap createBitmap produced, and the source is never recycled
        // here, unlike in rotateBitmap.
        if (paramBitmap != cropBitmap) {
            return cropBitmap;
        }
        return paramBitmap;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getOsVersion() {
        // Falls back to a second property when the first is empty; the result can still be empty
        // if neither property is set.
        String osVersion = getProperty("ro.os_product.version");
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = getProperty("ro.tranos.version");
        }
        return osVersion;
    }

    public static String getProperty(String property) {
        return TranSystemProperties.get(property);
    }
    public static String formatNumber(int number) {
        return String.format(Locale.getDefault(), "%d", number);
    }
    @SuppressLint("DefaultLocale")
    public static String formatNumberLocalized(Context context, int number) {
        // Only an Arabic language formats through the default locale, so the digits follow that
        // locale. Every other language gets plain String.valueOf digits.
        if (isArabic(context)) {
            return String.format(Locale.getDefault(), "%d", number);
        }
        return String.valueOf(number);
    }
    public static void resolveThemeColor(Context context) {
        if (themeColor == Color.WHITE) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Passing true follows attribute references, so data ends up holding the final color
            // value rather than a reference.
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            themeColor = typedValue.data;
        }
    }
    public static boolean isArabic(Context context) {
        // Only the language code of the configuration locale is compared, so every Arabic region
        // variant matches.
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        return lang != null && lang.equals("ar");
    }
    public static boolean isGoMode() {
        // Any one of the four flags set to exactly "1" counts; unset properties compare unequal
        // and give false.
        return "1".equals(getProperty("ro.os_go.support")) ||
                "1".equals(getProperty("ro.os_1g_go.support")) ||
                "1".equals(getProperty("ro.os_2g_go.support")) ||
                "1".equals(getProperty("ro.os_3g_go.support"));
    }

    public static boolean isFirstOsType(String type) {
        // Compares against entry 0 of the shared OS type list, ignoring case; type must not be
        // null here, because it is the receiver.
        return type.equalsIgnoreCase(Utils.mOsType[0]);
    }
    public static boolean isFirstOrThirdOsType(String type) {
        return type.equalsIgnoreCase(Utils.mOsType[0]) || type.equalsIgnoreCase(Utils.mOsType[2]);
    }
    public static boolean isSecondOsType(String type) {
        // The argument order is reversed compared with the other checks, so a null type returns
        // false instead of throwing.
        return Utils.mOsType[1].equalsIgnoreCase(type);
    }
    public static Bundle buildOsVersionBundle() {
        Bundle b = new Bundle();
        // The version is stored under the key "os_v", possibly as an empty string.
        b.putString("os_v", AppUtil.getOsVersion());
        return b;
    }
    public static Bitmap rotateBitmap(Bitmap b, int rotation, boolean recyle) {
        Matrix m = new Matrix();
        int rotationDegree;
        // Surface rotation constants become degrees, and any unknown value falls back to 0.
        switch(rotation) {
            case Surface.ROTATION_90:
                rotationDegree = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegree = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegree = 270;
                break;
            case Surface.ROTATION_0:
            default:
                rotationDegree = 0;
                break;
        }
        m.postRotate(rotationDegree);
        Bitmap rotatedBitmap =
                Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        // The source is recycled only when a new bitmap was actually created. If createBitmap
        // returned the source itself, recycling is skipped so the returned bitmap stays usable.
        if (b != rotatedBitmap) {
            if (recyle) {
                b.recycle();
            }
            b = rotatedBitmap;
        }
        return b;
    }
    public static void setNavigationBarAppearance(Context context, Window window) {
        // On API 35 and above, the navigation bar icons are made light-bar styled in light mode
        // and not in dark mode; older releases are left unchanged here.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.getInsetsController(window, window.getDecorView())
                    .setAppearanceLightNavigationBars(!isDarkMode(context));
        }
    }

    public static void setLightNavigationBar(Window window, boolean isLight) {
        final View decor = window.getDecorView();
        // Reads the current flags first, so only the light-navigation bit changes and every other
        // visibility flag is preserved.
        int flag = decor.getSystemUiVisibility();
        if (isLight) {
            flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flag);
    }
}
