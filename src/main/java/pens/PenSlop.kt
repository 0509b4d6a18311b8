package pens

import com.transsion.tpen.PenUtils

/**
 * Eraser moves shorter than slop() px on both axes are ignored.
 */
object PenSlop {
    fun slop(): Int = PenUtils.dpToPx(2f)
}
