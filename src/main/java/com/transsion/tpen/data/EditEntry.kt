/*
 * Pairs a canvas description with a mutable list of edit beans; both setters overwrite the
 * existing objects in place, so the val references never change.
 */
package com.transsion.tpen.data

import androidx.annotation.Keep
import com.transsion.tpen.data.bean.CanvasBean
import com.transsion.tpen.data.bean.EditBean

@Keep
open class EditEntry(
    val canvasBean: CanvasBean = CanvasBean(),
    val editBeans : MutableList<EditBean> = mutableListOf(),
    var version :Int = 1
) {

    fun setCanvasBean(canvasBean: CanvasBean){
        this.canvasBean.set(canvasBean)
    }

    fun setEditData(datas:List<EditBean>){
        this.editBeans.clear()
        this.editBeans.addAll(datas)
    }

}
