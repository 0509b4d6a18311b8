/*
 * Cross-fades between two sheet pages and can resize a drag view to the new page's content height,
 * playing everything together in the AnimatorSet held in currentSet. animateSwitch cancels any
 * running set, then builds a fade-out of the hidden page, a fade-in of the shown page and,
 * optionally, a height animator, and starts them. The fade listeners go through resetView, which
 * restores the touched property when an animation ends or is cancelled and then runs the switch
 * callback. cancelCurrent detaches every listener before cancelling, so no resets or callbacks run
 * after it.
 */
package app.animation.sheet

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import com.transsion.widgetsbottomsheet.bottomsheet.OSPageView
import java.lang.ref.WeakReference

object SheetAnimator {

    private object EmptyListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
    }

    private val easeInterpolator = PathInterpolator(0.33f, 0.00f, 0.66f, 1.00f)
    private val easeOutInterpolator = PathInterpolator(0.25f, 0.00f, 0.00f, 1.00f)
    /**
     * Replaced on each animateSwitch call and set to null by cancelCurrent, so every use goes
     * through a safe call.
     */
    private var currentSet: AnimatorSet? = AnimatorSet()

    interface SwitchCallback {
        fun onFinished()
    }

    // Restores the property touched by an animation; the callback only runs while the view is still alive
    private val resetView: (WeakReference<View>?, Int, SwitchCallback?) -> Unit =
        { viewRef: WeakReference<View>?, targetState: Int, onEnd: SwitchCallback? ->
            val view = viewRef?.get()
            if (view != null) {
                // State 0 hides the view and restores full alpha so it shows normally next time.
                // State 1, used by the fade-in, matches no branch, so only the callback runs.
                when (targetState) {
                    0 -> {
                        view.visibility = View.GONE
                        view.alpha = 1.0f
                    }
                    4 -> view.scaleX = 1.0f
                    5 -> view.scaleY = 1.0f
                    3 -> view.translationY = 0.0f
                    2 -> view.translationX = 0.0f
                }
                // Runs after any matching branch, but it is skipped when the view has already been
                // collected, so the caller then gets no onFinished.
                onEnd?.onFinished()
            }
        }

    fun createFadeOut(
        view: View,
        duration: Long,
        onCancel: SwitchCallback?
    ): ValueAnimator {
        val viewRef = WeakReference<View>(view)
        // With a single value, alpha animates from its current value to 0. The listener keeps only
        // a weak reference to the view.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("alpha", 0f)
        )
        animator.duration = duration
        animator.interpolator = easeInterpolator

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                resetView.invoke(
                    viewRef,
                    0,
                    onCancel
                )
            }

            override fun onAnimationCancel(animation: Animator) {
                resetView.invoke(
                    viewRef,
                    0,
                    onCancel
                )
            }
        })
        return animator
    }

    fun createFadeIn(
        view: View,
        duration: Long,
        startDelay: Long,
        onCancel: SwitchCallback?
    ): ValueAnimator {
        val viewRef = WeakReference<View>(view)
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("alpha", 1f)
        )
        animator.duration = duration
        animator.interpolator = easeInterpolator
        animator.startDelay = startDelay

        animator.addListener(object : Animator.AnimatorListener {
            // Cancel passes no callback, so onFinished fires only when the fade-in completes, not
            // when a new switch interrupts it.
            override fun onAnimationCancel(animation: Animator) {
                resetView.invoke(
                    viewRef,
                    1,
                    null
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                resetView.invoke(
                    viewRef,
                    1,
                    onCancel
                )
            }

            override fun onAnimationRepeat(animation: Animator) {}

            // Makes the page visible and restarts it from fully transparent, which overrides the
            // 0.5 alpha set in animateSwitch.
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
                view.alpha = 0.0f
            }
        })
        return animator
    }

    fun createHeightAnimator(
        dragView: View,
        showPage: OSPageView,
        hidePage: OSPageView,
        duration: Long,
        startDelay: Long,
        onCancel: SwitchCallback?
    ): ValueAnimator {
        // A missing content view counts as height 0. For example, shown content 400 and hidden
        // content 300 give +100, so a 500 px drag view animates from 500 to 600.
        val diffHeight =
            (showPage.contentView?.measuredHeight
                ?: 0) - (hidePage.contentView?.measuredHeight ?: 0)
        // ObjectAnimator resolves "height" to TargetView.setHeight, which writes each frame's
        // value into the view's layout params.
        val animator = ObjectAnimator.ofInt(
            TargetView(dragView),
            "height",
            dragView.height,
            dragView.height + diffHeight
        )
        animator.duration = duration
        animator.interpolator = easeOutInterpolator
        animator.startDelay = startDelay
        animator.addListener(EmptyListener)
        return animator
    }

    fun animateSwitch(
        dragView: View,
        hideView: OSPageView,
        showView: OSPageView,
        animateHeight: Boolean,
        callBack: SwitchCallback
    ) {
        // Cancelling fires the old fade listeners, so the previously hidden page is set to GONE
        // before the new set starts.
        if (currentSet?.isRunning == true) {
            currentSet?.cancel()
        }
        showView.alpha = 0.5f
        currentSet = AnimatorSet()

        val animators = mutableListOf<Animator>()
        animators.add(createFadeOut(hideView, 100L, null) as Animator)
        animators.add(
            createFadeIn(
                showView,
                100L,
                0L,
                callBack
            ) as Animator
        )
        if (animateHeight) {
            animators.add(
                createHeightAnimator(
                    dragView,
                    showView,
                    hideView,
                    350L,
                    0L,
                    null
                )
            )
        }
        currentSet?.playTogether(animators)
        currentSet?.start()
    }

    fun cancelCurrent() {
        val set = currentSet
        if (set != null) {
            // Listeners are removed first so the cancel below triggers no resetView calls or
            // switch callbacks.
            set.childAnimations.forEach { it.removeAllListeners() }
            set.removeAllListeners()
            if (set.isRunning) {
                set.cancel()
            }
            currentSet = null
        }
    }

    class TargetView(val view: View) {
        fun setHeight(height: Int) {
            // Without layout params the frame is skipped and the view keeps its size.
            val params = view.layoutParams ?: return
            params.height = height
            view.layoutParams = params
        }
    }
}
