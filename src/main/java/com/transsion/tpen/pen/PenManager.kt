/*
 * Selects the pen type used for drawing and renders saved edits with a pen that PenFactory returns
 * for each edit's type. One lazily built instance holds the selected type, while the companion's
 * draw helpers need no instance. A custom pen provider is handed straight to PenFactory.
 */
package com.transsion.tpen.pen

import android.graphics.Canvas
import androidx.annotation.Keep
import app.pen.PenFactory
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IPen

@Keep
class PenManager private constructor() {

    companion object {

        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PenManager()
        }

        fun getInstance(): PenManager {
            return instanceLazy
        }

        fun drawEdit(canvas: Canvas?, editBean: EditBean) {
            // Deleted edits are skipped before any pen lookup.
            if (editBean.isDelete) {
                return
            }
            val pen = PenFactory.getPen(editBean.paintBean.type)
            // With a null canvas the pen is still fetched, but nothing is drawn.
            canvas?.let {
                pen.drawOperatedEdit(it, editBean)
            }
        }

        fun drawEdits(canvas: Canvas?, list: List<EditBean>) {
            for (editBean in list) {
                drawEdit(canvas, editBean)
            }
        }

    }

    /**
     * Type 0 stays selected until setCurrentPen is called.
     */
    private var sCurrentPen = 0
    val currentPen: IPen<PaintBean, EditBean>
        get() {
            // The pen is looked up on every read rather than stored.
            return PenFactory.getPen(sCurrentPen)
        }

    /**
     * register custom pen
     */
    fun registerCustomPen(cus: (pen: Int) -> IPen<PaintBean, EditBean>) {
        PenFactory.setPenProvider(cus)
    }

    fun setCurrentPen(sCurrentPen: Int) {
        this.sCurrentPen = sCurrentPen
    }

    fun setCurrentPen(paintBean: PaintBean) {
        setCurrentPen(paintBean.type)
    }
}
