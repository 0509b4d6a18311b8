package com.transsion.tpen.draw

import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.texture.AbsDrawConfig

/**
 * 默认的画布配置: edits are stored as drawn, and a new page is asked for once a stroke comes within
 * 100 dp of the canvas bottom.
 */
class DefaultDrawConfig : AbsDrawConfig<EditBean>() {
    override fun transformData(originData: EditBean): EditBean = originData

    override fun onePageSlopHeight(): Int = PenUtils.dpToPx(100f)
}
