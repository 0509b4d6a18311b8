/*
 * Drives several view properties from one ValueAnimator that runs linearly from 0 to 1. Each
 * property gets its own start offset, length and easing inside the shared duration.
 * animateProperties builds the animator and attaches a FloatPropUpdater. On every frame the
 * updater turns elapsed milliseconds into each FloatProp's local fraction, interpolates between
 * its start and end values, stores the result in currentValue and writes it to the view.
 */
package app.animation.sheet

import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

object PropertyAnimator {

    private val linearInterpolator = LinearInterpolator()

    fun animateProperties(duration: Long, vararg floatProp: FloatProp): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        // Kept linear so the animator's fraction maps straight to elapsed milliseconds; each
        // FloatProp applies its own easing on top.
        animator.interpolator = linearInterpolator
        animator.addUpdateListener(FloatPropUpdater(*floatProp))
        return animator
    }

    class FloatProp(
        val mTarget: View,
        val mProperty: Property<View, Float>,
        val startValue: Float,
        val endValue: Float,
        val startTime: Float,
        val duration: Float,
        val interpolator: Interpolator
    ) {
        /**
         * Holds the last value written by the updater and stays at startValue until the first
         * frame.
         */
        var currentValue = startValue
    }

    class FloatPropUpdater(vararg floatProp: FloatProp) :
        ValueAnimator.AnimatorUpdateListener {
        private val mFloatProps = ArrayList<FloatProp>()

        init {
            mFloatProps.addAll(floatProp.toList())
        }

        // Each property runs over its own time window inside the shared animator duration
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val animatorAnimatedFraction = animator.animatedFraction
            val animatorDurationMills =
                animator.duration.toFloat() * animatorAnimatedFraction.toFloat()
            for (i in mFloatProps.size - 1 downTo 0) {
                val floatProp = mFloatProps[i]
                // With an animator duration of 1000 and fraction 0.5, elapsed time is 500 ms; for
                // startTime 200 and duration 600 this gives (500-200)/600 = 0.5. Frames before 200
                // ms clamp to 0 and keep startValue.
                var animatedFraction =
                    kotlin.math.max(0.0f, animatorDurationMills - floatProp.startTime) / floatProp.duration
                animatedFraction = kotlin.math.min(1.0f, animatedFraction)
                val interpolatedValue = floatProp.interpolator.getInterpolation(animatedFraction)
                // Linear blend: with start 0, end 100 and an interpolated 0.5 the result is 50.
                val currentValue =
                    floatProp.endValue * interpolatedValue +
                            floatProp.startValue * (1.0f - interpolatedValue)
                floatProp.currentValue = currentValue
                floatProp.mProperty.set(floatProp.mTarget, currentValue)
            }
        }
    }
}
