/*
 * Contract for a drawing surface typed by its edit record and paint property: it takes pen
 * properties and canvas size, consumes touch events, draws onto a Canvas, can export a Bitmap, and
 * reports edits, frame refreshes and canvas height changes to every DrawListener held in
 * listeners.
 */
package com.transsion.tpen.ipen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent

import androidx.annotation.Keep

import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.texture.AbsDrawConfig

import kotlinx.coroutines.CoroutineScope

@Keep
interface IDrawInterface<D : EditBean, P : PaintBean> {
    fun setPenProp(prop: P)
    fun setCanvasSize(sizeRect: Rect)
    fun onTouch(event: MotionEvent): Boolean
    val isEmptyDraw: Boolean
    var drawConfig: AbsDrawConfig<D>
    /**
     * 画板最底部的位置
     */
    val mostBottom: Float
    fun saveToBitmap(): Bitmap?
    fun onDraw(canvas: Canvas)
    var lifeCycleScope: CoroutineScope?

    val listeners: MutableList<DrawListener<D>>
    var needNewPage: Boolean
    @Keep
    interface DrawListener<D> {
        fun onDataChange(
            editBean: D,
            isDelete: Boolean,
            isSave: Boolean,
        )

        fun notifyFrameRefresh()
        fun updateCanvasHeight(height: Float)
    }

    /**
     * Appends to listeners, so registering the same listener twice makes it receive each callback
     * twice.
     */
    fun addDrawListener(listener: DrawListener<D>) {
        listeners.add(listener)
    }

    fun release()

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    fun removeListener(listener: DrawListener<D>) {
        listeners.remove(listener)
    }

}
