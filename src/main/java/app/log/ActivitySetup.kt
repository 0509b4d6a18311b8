package app.log

import android.app.Activity
import app.density.DensityHelper

/**
 * The window setup of a screen that does not extend the base activities: custom density, the
 * activity record and the theme colour, as the base activities do before their super.onCreate.
 */
object ActivitySetup {
    fun setUp(activity: Activity) {
        DensityHelper.applyCustomDensity(activity)
        ActivityRecorder.record(activity)
        AppUtil.resolveThemeColor(activity)
    }
}
