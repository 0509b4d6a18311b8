// Stand-in for the vendor themes library's Utils (no public artifact): the layout direction of the current locale.
package com.transsion.widgetthemes.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class Utils {
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
