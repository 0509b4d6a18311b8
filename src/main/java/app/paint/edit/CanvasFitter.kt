/*
 * Fits a stored edit to the current canvas and changes both arguments in place. Width is matched
 * first, and height is then checked against the stored bound, which may already be scaled. Returns
 * true only when canvasBound was made taller.
 */
package app.paint.edit

import android.graphics.Rect
import com.transsion.tpen.data.EditEntry

object CanvasFitter {

    fun fitCanvas(canvasBound: Rect, editEntry: EditEntry): Boolean {

        if (canvasBound.width() < editEntry.canvasBean.canvasBound.width()) {
            //编辑画布更大，画布需要缩小
            val ratio = canvasBound.width() * 1f / editEntry.canvasBean.canvasBound.width()

            editEntry.canvasBean.canvasBound.right = canvasBound.width()
            editEntry.canvasBean.canvasBound.bottom =
                (editEntry.canvasBean.canvasBound.bottom * ratio).toInt()

            //缩小编辑点
            editEntry.editBeans.forEach { p ->
                p.pointList.forEach {
                    it.x *= ratio
                    it.y *= ratio
                }
            }
        } else if (canvasBound.width() > editEntry.canvasBean.canvasBound.width()) {
            //编辑画布更小，图片居中显示
            val x = (canvasBound.width() - editEntry.canvasBean.canvasBound.width()) * 0.5f
            editEntry.editBeans.forEach { p ->
                p.pointList.forEach {
                    it.x += x
                }
            }
        }

        if (canvasBound.height() < editEntry.canvasBean.canvasBound.height()) {
            //编辑画布更高，扩展显示区域高度
            canvasBound.bottom = editEntry.canvasBean.canvasBound.bottom
            return true
        }
        return false
    }

}
