package app.log

import android.app.Activity
import java.util.WeakHashMap

/**
 * Activities that set up their theme themselves, held weakly.
 */
object ActivityRecorder {
    private val activities = WeakHashMap<Activity, Boolean>()

    fun record(activity: Activity) {
        activities[activity] = true
    }
}
