/*
 * Hosts a drawing surface inside an Android View and hands most work to the engine. Construction
 * builds an engine, takes a draw interface and a data processor from it, and registers the view as
 * the draw listener. Touches the view itself does not consume go to the draw interface, which also
 * paints in onDraw. Height is the one piece of shared state: it starts at twice MIN_HEIGHT, grows
 * by MIN_HEIGHT per new page or is set by updateCanvasHeight, and onMeasure clamps it before
 * onLayout passes the final size back to the draw interface.
 */
package com.transsion.tpen

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.Keep

import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IDrawDataProcessor
import com.transsion.tpen.ipen.IDrawInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@Keep
class DemoView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : View(context, attrs, defStyleAttr, defStyleRes),
    ICanvasView<PaintBean>, IDrawInterface.DrawListener<EditBean> {
    private var drawInterface: IDrawInterface<EditBean,PaintBean>;
    private var dataInterface: IDrawDataProcessor;
    private val mRect=Rect()
    /**
     * Base unit for the height rules; for example, if the icon dimension is 48px then MIN_HEIGHT
     * is 48, MAX_HEIGHT is 480 and height starts at 96.
     */
    private val MIN_HEIGHT=resources.getDimensionPixelSize(R.dimen.icon).toFloat()
    private val MAX_HEIGHT=MIN_HEIGHT*10
    private var height=MIN_HEIGHT*2
    private val MSG_UPDATE_CANVAS=1
    /**
     * Bound to the main looper, so a height sent from any thread is written and laid out on the UI
     * thread.
     */
    private val mMainHandle=object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            if(msg.what==MSG_UPDATE_CANVAS) {
                // The cast holds because updateCanvasHeight is the only sender and always boxes a
                // Float into obj.
                height=msg.obj as Float
                requestLayout()
            }
        }
    }
    private var mBitmap: Bitmap?=null;
    init {
        // Set before the engine is created, so PenUtils helpers that read tpp, such as
        // loadAssetBitmap, do not throw.
        PenUtils.tpp = context.applicationContext as Application
        val drawEngine = TdtEngine.createEngine<EditBean,PaintBean>()
        val drawConfig=drawEngine.defaultDrawConfig
        drawInterface=drawEngine.createDrawInterface(drawConfig)
        drawInterface.lifeCycleScope = CoroutineScope(Job() + Dispatchers.Main) //在主线程更新
        drawInterface.addDrawListener(this)
        // Taken from the same engine as drawInterface; in TdtEngineImpl both are read from one
        // interfaceFactory.value.
        dataInterface=drawEngine.createDataInterface();
    }

    override fun getCanvasBounds(): Rect
        = TODO("Not yet implemented")

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {

    }
    override fun addNewCanvasPage() {
        // The flag is cleared first, so each time it is raised only one call adds a page; the
        // larger height is still capped by onMeasure.
        if(drawInterface.needNewPage){
            drawInterface.needNewPage = false
            height+=MIN_HEIGHT
            requestLayout()
        }
    }

    fun clearAll() {
        dataInterface.clearAll(true);
    }

    override fun isEmptyCanvas(): Boolean {
       return drawInterface.isEmptyDraw
    }

    /**
     * @param path 本地的文件路径
     */
    override fun loadPathInfo(path: String, listener: (Boolean) -> Unit) {
        dataInterface.loadDataInfo(path,listener)
    }

    override fun notifyFrameRefresh() {
        invalidate()
    }

    override fun onDataChange(data: EditBean, isAdd: Boolean, isUpdate: Boolean) {
        invalidate();
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInterface.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Uses local coordinates, so the rect always starts at 0,0 and only carries the view's
        // width and height.
        mRect.set(0,0,right-left,bottom-top)
        drawInterface.setCanvasSize(mRect)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Clamps height into [MIN_HEIGHT, MAX_HEIGHT]; with MIN 48, a requested 1000 becomes 480
        // and a requested 10 becomes 48.
        height= MAX_HEIGHT.coerceAtMost(MIN_HEIGHT.coerceAtLeast(height))
        // Width follows the parent's spec, but heightMeasureSpec is ignored, so the clamped height
        // always wins.
        setMeasuredDimension(View.getDefaultSize(this.suggestedMinimumWidth, widthMeasureSpec),height.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // View's own click handling runs first; only events it leaves unconsumed, and never a null
        // event, reach the draw interface.
        var result=super.onTouchEvent(event);
        if(event!=null&&!result){
            result = drawInterface.onTouch(event)
        }
        if(result) invalidate()
        return result
    }

    /**
     * 恢复上一步
     */
    override fun redo() {
        dataInterface.redo();
    }

    override fun savePathInfo(path: String, listener: (Boolean) -> Unit) {
        dataInterface.saveDataInfo(path,listener)
    }

    override fun savePicToPath(path: String, listener: (Boolean) -> Unit) {

    }

    override fun setBitmap(bitmap: Bitmap?) {
        mBitmap=bitmap
    }

    /**
     * 设置画布模式
     */
    override fun setMode(draw: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * 设置笔的属性
     */
    override fun setPen(paint: PaintBean) {
        drawInterface.setPenProp(paint);
    }

    /**
     * Replaces the size set in onLayout until the next layout pass sets it again.
     */
    override fun setVisibleSize(rect: Rect) {
        drawInterface.setCanvasSize(rect)
    }

    /**
     * 撤销上一步
     */
    override fun undo() {
        dataInterface.undo();
    }

    override fun updateCanvasHeight(h: Float) {
        // Safe to call from a background thread because the height is applied through mMainHandle;
        // Message.obtain reuses a pooled message.
        val msg=Message.obtain()
        msg.what=MSG_UPDATE_CANVAS
        msg.obj=h
        mMainHandle.sendMessage(msg)
    }
}
