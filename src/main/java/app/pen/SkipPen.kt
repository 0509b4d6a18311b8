/*
 * Holds shared helpers that set the skip flag on ranges of stored path points, with applySkip
 * turning a map of edit-list indexes to index ranges into setSkipRange calls.
 */
package app.pen

import android.graphics.Point
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import java.util.HashMap
import java.util.LinkedList

abstract class SkipPen : BasePen() {

    companion object {
        fun shouldSkip(bean: PaintBean): Boolean {
            return false
        }

        fun applySkip(
            skip: Boolean,
            dataList: LinkedList<EditBean>,
            editBeans: HashMap<Int, LinkedList<Point>>
        ) {
            // Each key indexes dataList, and each Point is read as a range, with x the first index
            // and y the exclusive end.
            editBeans.forEach { entry ->
                val data = dataList[entry.key]
                entry.value.forEach { point ->
                    setSkipRange(data, point.x, point.y, skip)
                }
            }
        }

        // 将下标在 [from, to) 范围内的点标记为是否跳过
        fun setSkipRange(date: EditBean, from: Int, to: Int, skip: Boolean) {
            for (index in from until to) {
                // Every entry in the range must be a PathPoint, or the cast throws.
                val p = date.pointList[index] as PathPoint
                p.skip = skip
            }
        }
    }
}
