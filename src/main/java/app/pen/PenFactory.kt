/*
 * Supplies pen instances by type number. getPen keeps one cached instance per type and builds it
 * through createPen on first request. createPen maps built-in numbers to pen classes and hands
 * other numbers to an optional provider, falling back to BrushPen. applyTint shares PorterDuff
 * color filters between paints of the same opaque color. setPenProvider must run before the first
 * getPen of a custom type, since a cached BrushPen fallback is never replaced.
 */
package app.pen

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.SparseArray
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IPen

object PenFactory {
    /**
     * Cached pens are shared by every caller of getPen, so any per-stroke state inside a pen is
     * shared as well.
     */
    val penCache = SparseArray<IPen<PaintBean,EditBean>>()
    var colorFilterCache = HashMap<Int, PorterDuffColorFilter>(16)
    fun getPen(penType: Int): IPen<PaintBean, EditBean> {
        var proxy: IPen<PaintBean, EditBean>? = penCache.get(penType, null)
        if (proxy != null) {
            return proxy
        }
        proxy = createPen(penType)
        penCache.append(penType, proxy)
        return proxy
    }

    /**
     * Builds a fresh pen without touching the cache; penProvider is consulted only for numbers
     * with no built-in case.
     */
    fun createPen(penType: Int): IPen<PaintBean, EditBean> {
        return when (penType) {
            0 -> {
                BrushPen()
            }

            2 -> WaterPen()
            5 -> ErasePen()
            1 -> StampPen()
            3 -> MarkPen()
            4 -> VelocityPen()
            32 -> TextureBrushPen()
            33 -> TexturePen()
            else -> penProvider?.invoke(penType) ?: BrushPen()
        }
    }

    private var penProvider: ((type: Int) -> IPen<PaintBean, EditBean>)? = null

    fun setPenProvider(provider: ((type: Int) -> IPen<PaintBean, EditBean>)?) {
        this.penProvider = provider
    }

    /**
     * Forces alpha to 0xff, so paint colors that differ only in alpha share one cached filter; for
     * example 0x80FF0000 becomes key 0xFFFF0000. With SRC_ATOP, each drawn pixel takes this color
     * while keeping its own alpha.
     */
    fun applyTint(mPaint: Paint) {
        val argb = Color.argb(0xff, Color.red(mPaint.color), Color.green(mPaint.color), Color.blue(mPaint.color))

        var pcf: PorterDuffColorFilter? = colorFilterCache[argb]
        if (pcf == null) {
            pcf = PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_ATOP)
            colorFilterCache[argb] = pcf
        }
        mPaint.colorFilter = pcf
    }
}
