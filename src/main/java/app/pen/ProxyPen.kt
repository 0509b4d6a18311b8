/*
 * Abstract BasePen subtype with no members of its own. Its companion's restorePoints passes the
 * flag, the bean list and the index-to-points map unchanged to SkipPen.applySkip.
 */
package app.pen

import android.graphics.Point
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.pen.BasePen
import java.util.HashMap
import java.util.LinkedList

abstract class ProxyPen : BasePen() {
    companion object {
        fun isProxyType(bean: PaintBean): Boolean {
            return false
        }

        fun restorePoints(
            isOriginal: Boolean,
            datas: LinkedList<EditBean>,
            value: HashMap<Int, LinkedList<Point>>
        ) {
            // Forwards the same arguments to SkipPen.applySkip.
            SkipPen.applySkip(isOriginal, datas, value)
        }
    }
}
