/*
 * Supplies a DrawImpl as the IDrawInterface that LazyHolder holds; TdtEngineImpl reads it through
 * value.
 */
package com.transsion.tpen

import app.paint.edit.LazyHolder
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import draw.DrawImpl
import com.transsion.tpen.ipen.IDrawInterface

class DrawInterfaceFactory: LazyHolder<IDrawInterface<EditBean, PaintBean>>() {
    override fun create(): IDrawInterface<EditBean, PaintBean> {
        return DrawImpl()
    }

}
