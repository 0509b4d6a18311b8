/*
 * Holds paint settings (type, alpha, color, width, the segPath flag, version) as an IPaintBean,
 * with ways to clone them or overwrite them from another instance.
 */
package com.transsion.tpen.data.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.transsion.tpen.ipen.IPaintBean

@Keep
open class PaintBean(
    var type: Int = 0,
    var alpha: Int = 255,
    var color: Int = Color.BLACK,
    var width: Float = 10f,
    var segPath: Boolean = false,
    var version : Int = 1
) : IPaintBean() {

    constructor(
        paintBean: PaintBean
    ): this(
        paintBean.type,
        paintBean.alpha,
        paintBean.color,
        paintBean.width,
        paintBean.segPath
    )

    /**
     * JvmOverloads lets Java callers omit trailing arguments; each omitted one falls back to this
     * bean's current value, e.g. copy(color = Color.RED) keeps every other field.
     */
    @JvmOverloads
    open fun copy(
        type: Int = this.type,
        alpha: Int = this.alpha,
        color: Int = this.color,
        width: Float = this.width,
        segPath: Boolean = this.segPath,
        version: Int = this.version
    ):PaintBean{
        return PaintBean(
            type, alpha, color, width, segPath, version
        )
    }

    open fun set(paintBean: PaintBean){
        this.type = paintBean.type
        this.alpha = paintBean.alpha
        this.color = paintBean.color
        this.width = paintBean.width
        this.segPath = paintBean.segPath
    }


}
