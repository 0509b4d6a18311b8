/*
 * A signature pad that passes single-pointer touches to a pen engine and paints the strokes over
 * the theme background. The engine's refresh callback invalidates the view so that onDraw repaints
 * it. Size from onLayout and the current paint are only handed to the engine on each ACTION_DOWN.
 * Undo, redo and clear go through the data interface. After each touch or history change the
 * optional OnEditListChange listener is notified so it can re-query hasLast and hasNext.
 * getPaintBitmap exports the strokes scaled to the canvasWidth and canvasHeight dimensions.
 */
package com.transsion.scanningrecharger.renledor.view.widget

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.transsion.tpen.PenUtils
import com.transsion.tpen.TdtEngine
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IDrawDataProcessor
import com.transsion.tpen.ipen.IDrawInterface
import ui.ColorAttrs
import ui.DimenIds

class SignatureView @JvmOverloads constructor(
    private var mContext: Context, attrs: AttributeSet?=null, defStyle: Int=0
) : View(mContext, attrs, defStyle) {
    private var mDrawInterface: IDrawInterface<EditBean, PaintBean>
    private var mDataInterface: IDrawDataProcessor
    private var mPaintBean: PaintBean
    /**
     * Optional; while null, edits are simply not reported.
     */
    private var mEditListChange: OnEditListChange? = null
    private val mPaintClear: Paint = Paint()
    private val mCanvasBounds = Rect()
    private var bgColor: Int

    init {
        mPaintClear.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // Resolved once at construction, so a later theme change is not picked up until the view
        // is recreated.
        bgColor = getColorOfAttr(ColorAttrs.colorBackground)
        // 通过创建数据和绘制的Interface，完成数据接口管理和绘制。
        PenUtils.tpp = mContext.applicationContext as Application
        // Both interfaces come from this one engine, created only after PenUtils.tpp has been set
        // just above.
        val engine = TdtEngine.createEngine<EditBean, PaintBean>()
        mDrawInterface =
            engine.createDrawInterface(engine.defaultDrawConfig)
        mDataInterface = engine.createDataInterface()
        // Only notifyFrameRefresh reacts; canvas-height and data-change events are ignored.
        mDrawInterface.addDrawListener(object : IDrawInterface.DrawListener<EditBean>{
            override fun notifyFrameRefresh() {
                invalidate()
            }
            override fun updateCanvasHeight(height: Float) {

            }

            override fun onDataChange(data: EditBean, fromTouch: Boolean, overwrite: Boolean) {

            }
        })
        // 初始化默认画笔
        mPaintBean = PaintBean()
        mPaintBean.color = Color.BLACK
    }

    private fun editListChange() {
        if (mEditListChange != null) mEditListChange!!.editListChange()
    }

    private fun getColorOfAttr(attr: Int): Int {
        val value = TypedValue()
        mContext.theme.resolveAttribute(attr, value, true)
        return resources.getColor(value.resourceId, null)
    }

    /**
     * Runs on each ACTION_DOWN, so a size change or setPaintColor takes effect from the next
     * stroke, never partway through one.
     */
    private fun initPen() {
        mDrawInterface.setCanvasSize(mCanvasBounds)
        mDrawInterface.setPenProp(mPaintBean)
    }

    /**
     * Scales each axis separately to exactly newWidth by newHeight, so the aspect ratio can
     * change; for example 800x400 to 600x200 uses factors 0.75 and 0.5. A null input gives null,
     * and an input already at the target size is returned as is.
     */
    private fun resizeImage(bitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        var newBitmap: Bitmap? = null
        if (null != bitmap) {
            val width = bitmap.width
            val height = bitmap.height
            if (width != newWidth || height != newHeight) {
                val scaleWidth = newWidth.toFloat() / width
                val scaleHeight = newHeight.toFloat() / height
                val matrix = Matrix()
                matrix.postScale(scaleWidth, scaleHeight)
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                // The source is recycled once a scaled copy exists, so the caller must not reuse
                // the bitmap it passed in.
                bitmap.recycle()
            } else {
                newBitmap = bitmap
            }
        }
        return newBitmap
    }

    /**
     * Clears, redraws, then notifies, the same order undo and redo use, so the listener sees the
     * updated history.
     */
    fun clear() {
        mDataInterface.clearAll(true)
        invalidate()
        editListChange()
    }

    /**
     * Exports the engine's rendering, then fits it to the canvasWidth and canvasHeight dimension
     * resources; the engine's bitmap is recycled if its size differs.
     */
    fun getPaintBitmap(): Bitmap? {
        val signBitmap = mDrawInterface.saveToBitmap()
        return resizeImage(
            signBitmap,
            mContext.resources.getDimensionPixelSize(DimenIds.canvasWidth),
            mContext.resources.getDimensionPixelSize(
                DimenIds.canvasHeight
            )
        )
    }

    fun hasLast(): Boolean {
        return mDataInterface.canUndo
    }

    fun hasNext(): Boolean {
        return mDataInterface.canRedo
    }

    /**
     * No canUndo check is made here; callers are expected to consult hasLast first.
     */
    fun last() {
        mDataInterface.undo()
        invalidate()
        editListChange()
    }

    fun next() {
        mDataInterface.redo()
        invalidate()
        editListChange()
    }

    /**
     * The background is filled first and the strokes drawn over it, so the fill never hides them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制 view背景颜色
        canvas.drawColor(bgColor)
        mDrawInterface.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Stores the view-local bounds (0, 0, width, height) through Rect's set operator; the
        // engine only receives them on the next ACTION_DOWN.
        mCanvasBounds[0,0, right - left] = bottom - top
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 当多点触控时，把事件交给父类处理
        if (event.pointerCount >= 2) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            initPen()
        }

        // The engine's return value decides whether this view keeps receiving the rest of the
        // gesture after ACTION_DOWN.
        val result = mDrawInterface.onTouch(event)
        //通知上一步下一步状态变化
        editListChange()
        invalidate()
        return result
    }

    fun setEditListChange(l: OnEditListChange?) {
        mEditListChange = l
    }

    fun setPaintColor(color: Int) {
        // Changes only the local paint; the engine receives it at the next touch-down through
        // initPen.
        mPaintBean.color = color
    }

    interface OnEditListChange {
        fun editListChange()
    }
}
