package state

import android.graphics.Canvas

/** One look of the capture button: how it draws and how big it is. */
interface CaptureState {
    fun draw(canvas: Canvas)
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int)
}
