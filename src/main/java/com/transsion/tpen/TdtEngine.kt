/*
 * Entry point of the drawing engine, generic over edit data D and pen data P. createEngine returns
 * a TdtEngineImpl. DemoView uses it in this order: createEngine, defaultDrawConfig,
 * createDrawInterface with that config, then createDataInterface.
 */
package com.transsion.tpen

import androidx.annotation.Keep

import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.draw.DefaultDrawConfig
import com.transsion.tpen.ipen.IDrawDataProcessor
import com.transsion.tpen.ipen.IDrawInterface
import com.transsion.tpen.texture.AbsDrawConfig

/**
 * 画板引擎，所有的使用都从这里开始
 */
@Keep
interface TdtEngine<D: EditBean, P :PaintBean> {
    /**
     * 默认的画布配置
     */
    val defaultDrawConfig: AbsDrawConfig<D>
        get() = DefaultDrawConfig() as AbsDrawConfig<D>

    fun createDataInterface(): IDrawDataProcessor

    fun createDrawInterface(config: AbsDrawConfig<D>):IDrawInterface<D, P>

    @Keep
    companion object{
        fun <D: EditBean, P : PaintBean> createEngine(): TdtEngine<D, P> {
            val engine=TdtEngineImpl<D,P>()
            return engine
        }

    }
 }
