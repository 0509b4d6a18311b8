package app.init;

import android.app.Activity;

import androidx.core.view.WindowCompat;

import app.log.AppUtil;

/** Window set-up shared by the list screens: dark status-bar icons on the light theme. */
public final class ActivityInitializer {
    private ActivityInitializer() {
    }

    public static void setup(Activity activity) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(!AppUtil.isDarkMode(activity));
    }
}
