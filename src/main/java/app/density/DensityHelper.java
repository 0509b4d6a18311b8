/*
 * Both methods hand over to the widget library's OSScreenDensityAdapter only while
 * FeatureFlags.enabled is set; with the flag off they do nothing, and the system's own density
 * stays in force.
 */
package app.density;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.transsion.widgetslib.util.OSScreenDensityAdapter;

import app.scanner.core.FeatureFlags;

/**
 * Applies the widget library's custom screen density where the feature is on.
 */
public class DensityHelper {

    public static void applyCustomDensity(Activity activity) {
        if (FeatureFlags.enabled) {
            OSScreenDensityAdapter.setCustomDensity(activity);
        }
    }

    public static void updateResources(Context context, Resources resources) {
        if (FeatureFlags.enabled) {
            OSScreenDensityAdapter.INSTANCE.updResource(context);
        }
    }
}
