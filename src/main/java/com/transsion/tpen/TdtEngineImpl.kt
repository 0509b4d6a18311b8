/*
 * Builds both engine interfaces from one DrawInterfaceFactory, so the draw and data views come
 * from the same value, cast to each interface type.
 */
package com.transsion.tpen

import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IDrawDataProcessor
import com.transsion.tpen.ipen.IDrawInterface
import com.transsion.tpen.texture.AbsDrawConfig

class TdtEngineImpl<D:EditBean, P : PaintBean> : TdtEngine<D, P> {
    //绘制接口与数据接口共用同一个懒加载的实例
    val interfaceFactory = DrawInterfaceFactory()
    override fun createDataInterface(): IDrawDataProcessor {
        return interfaceFactory.value as IDrawDataProcessor
    }

    override fun createDrawInterface(config: AbsDrawConfig<D>): IDrawInterface<D, P> {
        (interfaceFactory.value as IDrawInterface<D, P>).drawConfig = config
        return interfaceFactory.value as IDrawInterface<D, P>

    }
}
