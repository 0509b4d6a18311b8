/*
 * An eraser pen that paints no stroke and instead marks the edit beans it touches as deleted. Each
 * hit test through checkDeleteEditBean flags matching beans and appends their list positions to
 * deleteIndexMap, keyed by map index. saveOperate then turns that pending map into one saved bean
 * with no points, and clears the map for the next stroke. restoreDeleted later replays a saved map
 * onto two bean lists to set or clear the deleted flag. The hit tests must therefore run before
 * saveOperate, or the saved bean is null.
 */
package app.pen

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.ipen.IPen
import com.transsion.tpen.pen.BasePen
import java.util.LinkedList

class ErasePen : BasePen() {
    /**
     * Returns 5, the same number createPen maps to ErasePen and that isErasePen and isEraseType
     * test.
     */
    override fun getPenType(): Int {
        return 5
    }

    override fun drawPathByPoint(
        canvas: Canvas,
        last: PathPoint,
        curP: PathPoint,
        paint: Paint
    ) {
    }

    override fun notCollectPoint(): Boolean {
        return true
    }

    override fun needAddPoint(): Boolean {
        return true
    }

    /**
     * customizeDrawPaint replaces only the width of this thin red round stroke, using prop.width.
     */
    override fun initPaint(paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 5F
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.RED

    }

    override fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint
    ) {
    }

    override fun drawBySeg(): Boolean {
        return false
    }

    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        paint.strokeWidth = prop.width
    }

    /**
     * Returns true only if this call newly marks at least one bean. Beans already deleted are
     * skipped, as are beans whose paint type is 5 (erase records) or 4. A bean is recorded at most
     * once, because marking it makes later calls skip it. Example: beans of types [0, 5, 1] with
     * beans 0 and 1 under (x, y) and mapIndex 1 add [0, 2] to the list for key 1.
     */
    override fun checkDeleteEditBean(
        x: Float,
        y: Float,
        editBeans: List<EditBean>,
        mapIndex: Int
    ): Boolean {
        var deleted = false
        super.checkDeleteEditBean(x, y, editBeans, mapIndex)
        for (i in editBeans.indices) {
            val p = editBeans[i]
            if (p.isDelete || p.paintBean.type == 5 || p.paintBean.type == 4) {
                continue
            }
            if (p.inArea(
                    x,
                    y
                )
            ) {
                deleted = true
                p.isDelete = true
                // Creates the index list on the first hit for this mapIndex.
                var deleteIndexList = deleteIndexMap.get(mapIndex)
                if (deleteIndexList == null) {
                    deleteIndexMap.put(mapIndex, LinkedList<Int>())
                    deleteIndexList = deleteIndexMap.get(mapIndex)
                }
                deleteIndexList?.add(i)
            }
        }
        return deleted
    }

    /**
     * Pending deletions since the last saveOperate, keyed by map index; restoreDeleted reads key 0
     * as the original list and key 1 as the current one.
     */
    val deleteIndexMap: HashMap<Int, LinkedList<Int>> = HashMap()
    /**
     * Returns null when nothing was erased, so no empty operation is stored. Otherwise the base
     * bean loses its points, because the erase is described by indices alone. It receives the
     * pending entries, and the pending map is then emptied.
     */
    override fun saveOperate(): EditBean? {
        if (deleteIndexMap.size == 0) {
            return null
        }
        var bean = super.saveOperate()
        bean?.pointList?.clear()
        bean?.deleteIndexMap?.putAll(deleteIndexMap)
        deleteIndexMap.clear()
        return bean
    }

    companion object {
        /**
         * True only for a BasePen reporting type 5; any other IPen implementation yields false.
         */
        fun isErasePen(pen: IPen<PaintBean, EditBean>): Boolean {
            return pen is BasePen && pen.getPenType() == 5
        }

        fun isEraseType(bean: PaintBean): Boolean {
            return bean.type == 5
        }

        /**
         * Sets isDelete to the given flag for every recorded index. Key 0 indexes originalValue,
         * key 1 indexes nowValue, and other keys change nothing. Each index must be a valid
         * position in its list, or the lookup throws.
         */
        fun restoreDeleted(
            isDelete: Boolean,
            data: EditBean,
            originalValue: LinkedList<EditBean>,
            nowValue: LinkedList<EditBean>
        ) {
            var isOriginal: Boolean
            for (entry in data.deleteIndexMap) {
                isOriginal = entry.key == 0

                for (i in entry.value) {
                    if (isOriginal) {
                        originalValue[i].isDelete = isDelete
                    }
                    if (entry.key == 1) {
                        nowValue[i].isDelete = isDelete
                    }
                }
            }
        }
    }
}
