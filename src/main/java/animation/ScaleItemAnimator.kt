/*
 * Animates RecyclerView item adds and removes by fading alpha, and when isScaleEnabled is false it
 * also scales between 0.8 and 1. prepareAddState sets the start values that animateAddImpl then
 * animates toward, and AddListener or RemoveListener receives the end of each animation.
 */
package animation

import androidx.recyclerview.widget.RecyclerView

open class ScaleItemAnimator() : BaseItemAnimator() {

    /**
     * Sets the inherited flag after the primary constructor runs, so scaling, durations and
     * interpolators all follow it.
     */
    constructor(scaleEnabled: Boolean) : this() {
        isScaleEnabled = scaleEnabled
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val animator = holder.itemView.animate()
        if (!isScaleEnabled) {
            animator.scaleX(1f)
            animator.scaleY(1f)
        }
        animator.alpha(1f)
        // The same flag picks the duration and the interpolator: the scaled variants when
        // isScaleEnabled is true, the plain add ones otherwise.
        animator.setDuration(if (isScaleEnabled) scaledAddDuration() else addDuration())
        animator.setInterpolator(if (isScaleEnabled) scaledAddInterpolator() else addInterpolator())
        animator.setListener(AddListener(holder))
        animator.start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val animator = holder.itemView.animate()
        if (!isScaleEnabled) {
            animator.scaleX(0.8f)
            animator.scaleY(0.8f)
        }
        animator.alpha(0f)
        animator.setDuration(if (isScaleEnabled) scaledRemoveDuration() else removeDuration())
        animator.setInterpolator(if (isScaleEnabled) scaledRemoveInterpolator() else removeInterpolator())
        animator.setListener(RemoveListener(holder))
        animator.start()
    }

    override fun prepareAddState(holder: RecyclerView.ViewHolder) {
        if (!isScaleEnabled) {
            // This matches the 0.8 end scale of a remove, so with scaling disabled an add grows
            // from 0.8 to 1 while alpha goes from 0 to 1.
            holder.itemView.scaleX = 0.8f
            holder.itemView.scaleY = 0.8f
        }
        holder.itemView.alpha = 0f
    }

    companion object
}
