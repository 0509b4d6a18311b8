package config

import com.transsion.tpen.PenUtils

/**
 * Eraser hit sizes in px: half the side of the square that erases points, and the reach of a touch
 * that deletes a whole stroke.
 */
object SizeConfig {
    fun deAreaSize(): Float = PenUtils.dpToPx(10f).toFloat()

    fun deleteSize(): Float = PenUtils.dpToPx(8f).toFloat()
}
