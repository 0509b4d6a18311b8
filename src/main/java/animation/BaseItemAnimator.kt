/*
 * Queues added and removed ViewHolders until RecyclerView calls runPendingAnimations, then moves
 * each into running and hands it to the subclass. A subclass runs its animation on
 * itemView.animate() with an AddListener or RemoveListener. The listener's end restores alpha and
 * scale, drops the holder from running and dispatches its finish, and once nothing is pending or
 * running the animator reports all animations finished. endAnimation and endAnimations cut this
 * short: pending holders are reset and finished at once, and running ones are cancelled. The
 * duration and interpolator getters give subclasses a plain timing or a decelerating one lasting
 * one and a half times as long.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Item animator whose subclasses animate added and removed rows; moves and changes land at once.
 * With animation turned off every change lands at once.
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {

    /** Chooses the scaled durations and interpolators in the subclass's animations. */
    var isScaleEnabled = false

    /**
     * Read only when a change is queued, so turning it off does not stop animations already
     * pending or running.
     */
    private var animationEnabled = true
    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val pendingRemoves = ArrayList<RecyclerView.ViewHolder>()
    /**
     * Holders whose subclass animation has started and whose listener has not yet ended; isRunning
     * counts them together with both pending lists.
     */
    private val running = ArrayList<RecyclerView.ViewHolder>()

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    protected abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    protected abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /**
     * Runs before the add is queued, so a subclass can give the row its starting look before it
     * first draws.
     */
    protected open fun prepareAddState(holder: RecyclerView.ViewHolder) {}

    fun addDuration(): Long = addDuration

    fun removeDuration(): Long = removeDuration

    /**
     * Integer arithmetic: an addDuration of 120 ms gives 180 ms, and one of 125 ms gives 187 ms.
     */
    fun scaledAddDuration(): Long = addDuration * 3 / 2

    fun scaledRemoveDuration(): Long = removeDuration * 3 / 2

    fun addInterpolator(): Interpolator = LinearInterpolator()

    fun removeInterpolator(): Interpolator = LinearInterpolator()

    fun scaledAddInterpolator(): Interpolator = DecelerateInterpolator()

    fun scaledRemoveInterpolator(): Interpolator = DecelerateInterpolator()

    /**
     * Any earlier animation on this reused holder is ended first, so one holder is not queued
     * twice.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        if (!animationEnabled) {
            dispatchAddFinished(holder)
            // Returning false tells RecyclerView that this holder needs no runPendingAnimations
            // call.
            return false
        }
        prepareAddState(holder)
        pendingAdds.add(holder)
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        if (!animationEnabled) {
            dispatchRemoveFinished(holder)
            return false
        }
        pendingRemoves.add(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int
    ): Boolean {
        // The old holder is finished as the old item; a distinct new holder is finished as the new
        // one, and a holder that is both is dispatched only once.
        dispatchChangeFinished(oldHolder, true)
        if (newHolder != null && newHolder !== oldHolder) {
            dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        // Within one pass removes start before adds.
        for (holder in pendingRemoves) {
            running.add(holder)
            animateRemoveImpl(holder)
        }
        for (holder in pendingAdds) {
            running.add(holder)
            animateAddImpl(holder)
        }
        pendingRemoves.clear()
        pendingAdds.clear()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // For a running holder this triggers the cancel and end of whatever listener the subclass
        // attached; a pending one never started, so it is reset and finished below instead.
        item.itemView.animate().cancel()
        if (pendingRemoves.remove(item)) {
            reset(item)
            dispatchRemoveFinished(item)
        }
        if (pendingAdds.remove(item)) {
            reset(item)
            dispatchAddFinished(item)
        }
        // Reports all animations finished if this was the last pending or running holder.
        dispatchFinishedWhenDone()
    }

    override fun endAnimations() {
        // A copy is walked because a listener's end, fired by the cancel, removes its holder from
        // running.
        for (holder in ArrayList(running)) {
            holder.itemView.animate().cancel()
        }
        // The sum already builds a new list, so endAnimation can remove holders from both
        // originals while it is walked.
        for (holder in ArrayList(pendingRemoves + pendingAdds)) {
            endAnimation(holder)
        }
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean = pendingAdds.isNotEmpty() || pendingRemoves.isNotEmpty() || running.isNotEmpty()

    /**
     * Restores only alpha and scale; any other property a subclass animates is left as the
     * animation stopped it.
     */
    private fun reset(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    open inner class AddListener(private val holder: RecyclerView.ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            dispatchAddStarting(holder)
        }

        /**
         * Puts the row back to full size and opacity as soon as the add is cancelled.
         */
        override fun onAnimationCancel(animation: Animator) {
            reset(holder)
        }

        override fun onAnimationEnd(animation: Animator) {
            // Clears the listener from the view's animator first, so a later animation of the
            // reused view does not report into this holder.
            holder.itemView.animate().setListener(null)
            reset(holder)
            running.remove(holder)
            dispatchAddFinished(holder)
            dispatchFinishedWhenDone()
        }
    }

    open inner class RemoveListener(private val holder: RecyclerView.ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            dispatchRemoveStarting(holder)
        }

        override fun onAnimationEnd(animation: Animator) {
            holder.itemView.animate().setListener(null)
            reset(holder)
            running.remove(holder)
            dispatchRemoveFinished(holder)
            dispatchFinishedWhenDone()
        }
    }
}
