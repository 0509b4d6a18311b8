/*
 * Undoes any alpha, scale, translation and rotation left on a view, restoring the default values.
 */
package animation

import android.view.View

/**
 * Resets view properties that item animations may have changed.
 */
object ViewResetter {

    @JvmStatic
    fun reset(view: View) {
        view.alpha = 1f
        view.scaleY = 1f
        view.scaleX = 1f
        view.translationY = 0f
        view.translationX = 0f
        view.rotation = 0f
        view.rotationY = 0f
        view.rotationX = 0f
        // The pivot is centered from the measured size, so before measuring both values are 0.
        view.pivotY = view.measuredHeight / 2f
        view.pivotX = view.measuredWidth / 2f
        view.animate().setInterpolator(null).startDelay = 0
    }

}
