// Stand-in for the vendor OS widget library's screen-density adapter (no public artifact). The vendor adapter
// rescales the density for its ROM; on a plain device the density stays the system's, so both calls keep it.
package com.transsion.widgetslib.util;

import android.content.Context;

public class OSScreenDensityAdapter {
    public static final OSScreenDensityAdapter INSTANCE = new OSScreenDensityAdapter();

    public static void setCustomDensity(Context context) {
    }

    public void updResource(Context context) {
    }
}
