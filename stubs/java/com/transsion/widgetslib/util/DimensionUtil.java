// Stand-in for the vendor OS widget library's DimensionUtil (no public artifact): dp to pixels.
package com.transsion.widgetslib.util;

import android.content.Context;

public class DimensionUtil {
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
