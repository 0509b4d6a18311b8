/*
 * Contract for one pen tool: it takes property changes and touches, draws the stroke in progress,
 * turns it into an edit record on save, redraws stored edits and can hit-test them.
 */
package com.transsion.tpen.ipen

import android.graphics.Canvas
import android.view.MotionEvent

import androidx.annotation.Keep

import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean

@Keep
interface IPen<P : PaintBean, D : EditBean> {
    fun onPenPropChange(prop: P)
    fun getPenType(): Int
    fun onTouch(event: MotionEvent): Boolean
    fun onDraw(canvas: Canvas)
    fun saveOperate(): D?
    fun drawOperatedEdit(canvas: Canvas, editBean: D)
    /**
     * Both hit-test overloads default to false, so a pen that does not override them never reports
     * a hit.
     */
    fun checkDeleteEditBean(x: Float, y: Float, editBeans: List<D>, type: Int): Boolean = false
    fun checkDeleteEditBean(
        event: MotionEvent,
        editBeans: List<D>,
        type: Int,
    ): Boolean = false

    fun setDrawCanvas(canvas: Canvas)
}
