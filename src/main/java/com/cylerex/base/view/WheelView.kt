/*
 * The selection is a clamped index into data. A drag is kept as a pixel offset that shifts the
 * drawn rows and turns into whole index steps each time it reaches one item height. Lifting or
 * cancelling the touch snaps the offset back to zero and reports the selected item to the
 * listener, if the list is not empty.
 */
package com.cylerex.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Vertical wheel picker: shows the selected item in the middle with two items above and below; a
 * drag turns the wheel one item per item height.
 */
class WheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: List<T> = emptyList()
        set(value) {
            field = value
            // Assigning the position to itself runs its setter, so the index is clamped to the new
            // list's range and the view redraws.
            selectedItemPosition = selectedItemPosition
        }

    var selectedItemPosition = 0
        set(value) {
            // An empty list clamps to 0; with 3 items, 7 becomes 2 and -1 becomes 0.
            field = value.coerceIn(0, (data.size - 1).coerceAtLeast(0))
            invalidate()
        }

    private var listener: ((WheelView<T>, T, Int) -> Unit)? = null
    private var vibratorEnable = false
    private var lastY = 0f
    private var offset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    /**
     * Rows are spaced at twice the text size, so spacing follows the paint's size.
     */
    private val itemHeight get() = paint.textSize * 2

    fun setOnItemSelectedListener(listener: (wheelView: WheelView<T>, item: T, position: Int) -> Unit) {
        this.listener = listener
    }

    fun setVibratorEnable(enable: Boolean) {
        vibratorEnable = enable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for five rows of height, less if the parent demands it; width takes the default
        // size.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * VISIBLE_ITEMS).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f + offset
        // VISIBLE_ITEMS / 2 is 2 in integer division, so rows -2 through 2 around the selection
        // are drawn.
        for (i in -VISIBLE_ITEMS / 2..VISIBLE_ITEMS / 2) {
            // Rows past either end of the list are skipped and leave blank space.
            val item = data.getOrNull(selectedItemPosition + i) ?: continue
            paint.color = if (i == 0) Color.BLACK else Color.GRAY
            // A third of the text size is added to the row center to lower the baseline so the
            // glyphs sit near the center.
            canvas.drawText(item.toString(), width / 2f, centerY + i * itemHeight + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Dragging down shows earlier items, dragging up later ones.
                while (abs(offset) >= itemHeight) {
                    // With itemHeight 60 and a drag that brings offset to 130, two steps toward
                    // earlier items run and offset ends at 10.
                    val step = if (offset > 0) -1 else 1
                    if (selectedItemPosition + step !in data.indices) {
                        // At either end the rest of the drag is dropped, so the wheel stops at the
                        // first or last item.
                        offset = 0f
                        break
                    }
                    selectedItemPosition += step
                    offset += step * itemHeight
                    if (vibratorEnable) performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
                // The listener hears every release, even when the selection did not change.
                data.getOrNull(selectedItemPosition)?.let { listener?.invoke(this, it, selectedItemPosition) }
            }
        }
        return true
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
    }
}
