/*
 * Frame layout that, once setupLayoutTransition is called, animates only children that shift
 * because another child appeared. isLayoutTransitionRunning lets callers check whether such an
 * animation is still playing.
 */
package com.transsion.widgetsbottomsheet.bottomsheet

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import interpolator.TransitionInterpolator

class OSBSContainerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    fun setupLayoutTransition() {
        var lt = layoutTransition
        // An already attached transition is reused, so repeated calls reconfigure one object
        // instead of replacing it.
        if (lt == null) {
            lt = LayoutTransition()
            layoutTransition = lt
        }
        if (lt != null) {
            // only the change-appearing animation is kept, with its own duration and interpolator
            lt.setAnimator(LayoutTransition.APPEARING, null)
            lt.setAnimator(LayoutTransition.DISAPPEARING, null)
            lt.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null)
            lt.setDuration(LayoutTransition.CHANGE_APPEARING, 350)
            lt.setInterpolator(LayoutTransition.CHANGE_APPEARING, TransitionInterpolator())
        }
    }

    /**
     * Returns false when no transition is attached.
     */
    fun isLayoutTransitionRunning(): Boolean = layoutTransition?.isRunning == true
}
