/*
 * Turns pen touch input into stored edits: touches go to the current pen, finished strokes are
 * drawn into an offscreen bitmap and saved through an edit history, and onDraw puts that bitmap
 * plus the pen's live output on the view canvas. All methods share two lists, edits loaded from a
 * file and edits made since, and redrawAll rebuilds the bitmap from both in that order. The
 * history's change listener keeps the new-edit list in step with saves, undo and redo, and replays
 * erase, proxy and skip changes onto both lists. Bitmap sizes come from the canvas bounds, so
 * setCanvasSize must come before the first touch or load, because Bitmap.createBitmap throws on a
 * zero width or height.
 */
package draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import app.path.DataControl
import app.path.EditControl
import app.pen.ErasePen
import pens.PenSlop
import app.pen.ProxyPen
import app.pen.SkipPen
import app.paint.edit.CanvasFitter
import app.paint.edit.DataHelper
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.EditEntry
import com.transsion.tpen.data.bean.CanvasBean
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.ipen.IDrawDataProcessor
import com.transsion.tpen.ipen.IDrawInterface
import com.transsion.tpen.ipen.IPen
import com.transsion.tpen.pen.PenManager
import com.transsion.tpen.texture.AbsDrawConfig
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DrawImpl<D : EditBean, P : PaintBean> : IDrawInterface<D, P>, IDrawDataProcessor {
    /**
     * Must be set before the first finished stroke or the first read of onePageSlopHeight; a
     * lateinit read before that throws UninitializedPropertyAccessException.
     */
    override lateinit var drawConfig: AbsDrawConfig<D>

    /**
     * Taken from PenManager at construction and again only in prepareCanvas, so after a pen switch
     * it stays stale until setPenProp or the next ACTION_DOWN runs prepareCanvas.
     */
    private var pen: IPen<PaintBean, EditBean> = PenManager.getInstance().currentPen


    override val listeners: MutableList<IDrawInterface.DrawListener<D>> = ArrayList()
    override var lifeCycleScope: CoroutineScope? = null

    private val historyLazy = lazy { EditControl<D>() }

    /**
     * Holds the position of the current event of any action, not only the down event.
     */
    private val downPoint = PointF()
    /**
     * Moves only when an event is handled in full; the eraser's slop return leaves it in place, so
     * small moves add up, e.g. with a slop of 8, three moves of 3 px reach 9 and trigger a hit
     * test.
     */
    private val lastPoint = PointF()
    /**
     * onTouch only ever sets this to true; clearing it is left to callers through the public
     * setter.
     */
    override var needNewPage: Boolean = false
    /**
     * In deleteMap, key 0 refers to originalEditBeans and key 1 to newEditBeans, matching the list
     * index that onTouch passes to checkDeleteEditBean; undo and redo rewrite point state in those
     * lists before the bean itself is added or removed.
     */
    private val dataChangeListener = object : DataControl.OnDataChangeListener<D> {
        override fun onDataChange(data: D, add: Boolean, fromRedoOrUndo: Boolean) {

            if (fromRedoOrUndo) {
                if (ProxyPen.isProxyType(data.paintBean)) {
                    val deleteMap = data.deleteMap
                    for (i in 0 until deleteMap.size()) {
                        val index = deleteMap.keyAt(i)
                        val points = deleteMap.valueAt(i)
                        if (index == 0) {
                            ProxyPen.restorePoints(
                                add,
                                originalEditBeans, points
                            )
                        }
                        if (index == 1) {
                            ProxyPen.restorePoints(
                                add,
                                newEditBeans, points
                            )
                        }
                    }
                    redrawAll()
                }
            }
            if (fromRedoOrUndo) {
                if (SkipPen.shouldSkip(data.paintBean)) {
                    val deleteMap = data.deleteMap
                    for (i in 0 until deleteMap.size()) {
                        val index = deleteMap.keyAt(i)
                        val points = deleteMap.valueAt(i)
                        if (index == 0) {
                            SkipPen.applySkip(
                                add,
                                originalEditBeans, points
                            )
                        }
                        if (index == 1) {
                            SkipPen.applySkip(
                                add,
                                newEditBeans, points
                            )
                        }
                    }
                    redrawAll()
                }
            }
            // An erase record may cover beans in either list, so both lists are handed over
            // together.
            if (fromRedoOrUndo) {
                if (ErasePen.isEraseType(data.paintBean)) {
                    ErasePen.restoreDeleted(
                        add,
                        data,
                        originalEditBeans, newEditBeans
                    )
                    redrawAll()
                }
            }
            //更新画布
            if (add) {
                // A normal save is already on the bitmap from finishStroke, so only undo or redo
                // paints the bean here.
                newEditBeans.add(data)
                if (fromRedoOrUndo && isBeanDrawable(data)) {
                    PenManager.drawEdit(drawCanvas, data)
                }
            } else {
                // Pixels of one bean cannot be taken out of the bitmap alone, so removal rebuilds
                // the whole bitmap.
                newEditBeans.remove(data)
                if (isBeanDrawable(data)) {
                    redrawAll()
                }
            }
            Log.d("DrawImpl", "onDataChange fromRedoOrUndo:$fromRedoOrUndo add : $add type : ${data.paintBean.type}")
            // Listeners run after the lists and bitmap are updated, so they see the new state.
            listeners.forEach {
                it.onDataChange(data, add, fromRedoOrUndo)

            }
        }

    }

    /**
     * Builds a new list each call, loaded edits first and then new edits, which is the paint
     * order; the beans inside are the same objects, not copies.
     */
    fun getAllEditBeans(): LinkedList<EditBean> {
        val data = LinkedList<EditBean>()
        data.addAll(originalEditBeans)
        data.addAll(newEditBeans)
        return data
    }

    private val historyManager: EditControl<D>
        get() = historyLazy.value

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint()

    init {
        initPaints()
        historyManager.addListener(dataChangeListener)
    }

    /**
     * Only new edits are dropped; loaded edits stay and are repainted, and the history is cleared
     * only when isDelete is true.
     */
    override fun clearAll(isDelete: Boolean) {
        newEditBeans.clear()
        redrawAll()
        if (isDelete) {
            historyManager.clearLists(3)
        }
        notifyListenersRefresh()
    }

    override fun getCanRedo(): Boolean
        = historyManager.canRedo()

    override fun getCanUndo(): Boolean
        = historyManager.canUndo()

    override fun getHadEdit(): Boolean
        = hasEffectiveEdit(originalEditBeans)

    override fun getHasEdit(): Boolean
        = hasEffectiveEdit(newEditBeans)

    /**
     * True if any bean is not deleted and its paint type is neither 4 nor 5; an empty list gives
     * false.
     */
    fun hasEffectiveEdit(data: LinkedList<EditBean>): Boolean {
        return data.any {
            it.paintBean.type != 5
                    && !it.isDelete
                    && it.paintBean.type != 4
        }
    }

    /**
     * Largest y of any non-skipped point among beans of type 0 to 3 in both lists, or 0 if there
     * is none; e.g. points at y 120, 340 (skipped) and 300 give 300.
     */
    override val mostBottom: Float
        get() {
            var bottom = 0.0f
            getAllEditBeans().forEach { bean ->
                if (bean.paintBean.type in 0..3) {
                    bean.pointList.forEach {
                        if (!it.skip && it.y > bottom) {
                            bottom = it.y
                        }
                    }
                }
            }
            PenUtils.logDebug("getMostBottom = $bottom")
            return bottom
        }

    override val isEmptyDraw: Boolean get() = !hasEffectiveEdit(newEditBeans) && !hasEffectiveEdit(originalEditBeans)

    // distance to the canvas bottom below which a new page is needed
    private val slopHeightLazy = lazy { drawConfig.onePageSlopHeight() }
    private val onePageSlopHeight: Int
        get() = slopHeightLazy.value

    /**
     * Cancels any earlier load; with a null lifeCycleScope nothing runs and the listener is never
     * called. On success the listener is called from an IO thread, and since CancellationException
     * is an Exception, a load cancelled at a suspension point reports false.
     */
    override fun loadDataInfo(path: String, listener: (Boolean) -> Unit) {
        loadJob?.cancel()
        loadJob = lifeCycleScope?.launch {
            try {
                val editEntry = withContext(Dispatchers.IO) {
                    PenUtils.logDebug("loadDataInfo $path")
                    DataHelper.loadEditEntry(path)
                }
                if (editEntry == null) {
                    listener(false)
                    return@launch
                }
                // wait once if the canvas has no width yet
                val needExpandCanvas = withContext(Dispatchers.IO) {
                    // The wait happens once; if the width is still 0 afterwards, fitting goes on
                    // with the empty bounds.
                    if (mCanvasBounds.width() == 0) {
                        delay(100)
                    }
                    PenUtils.logDebug("coordinate mCanvasBounds = $mCanvasBounds  ${editEntry.canvasBean.canvasBound}")
                    CanvasFitter.fitCanvas(mCanvasBounds, editEntry)
                }
                withContext(Dispatchers.Main) {
                    // Listeners learn the taller height before the bounds change, and
                    // setOriginalEditBeans then allocates a bitmap for the new bounds.
                    if (needExpandCanvas) {
                        listeners.forEach {
                            it.updateCanvasHeight(editEntry.canvasBean.canvasBound.height().toFloat())
                        }
                        mCanvasBounds.bottom = editEntry.canvasBean.canvasBound.height()
                    }
                    setOriginalEditBeans(editEntry.editBeans)
                }
                withContext(Dispatchers.IO) {
                    mCanvasBean.set(editEntry.canvasBean)
                    listener(true)
                    listeners.forEach {
                        it.notifyFrameRefresh()
                    }
                }
                PenUtils.logDebug("load success ")
            } catch (e: Exception) {
                listener(false)
            }
        }
    }

    /**
     * Creates and clears the bitmap at the current bounds on first use, then keeps it only if it
     * is taller than the bounds; at equal or smaller height its content is copied to the top left
     * of a new bitmap of the current bounds and the old one is recycled.
     */
    private fun prepareCanvas() {
        pen = PenManager.getInstance().currentPen
        if (drawBitmap == null) {
            drawBitmap =
                Bitmap.createBitmap(mCanvasBounds.width(), mCanvasBounds.height(), Bitmap.Config.ARGB_8888)
            drawCanvas.setBitmap(drawBitmap)
            drawCanvas.drawPaint(clearPaint)
        }
        drawBitmap?.let {
            if (it.height > mCanvasBounds.height()) return@let
            //Expanded image content
            val newBitmap =
                Bitmap.createBitmap(mCanvasBounds.width(), mCanvasBounds.height(), Bitmap.Config.ARGB_8888)
            drawCanvas.setBitmap(newBitmap)
            drawCanvas.drawPaint(clearPaint)
            drawCanvas.drawBitmap(it, 0f, 0f, null)
            it.recycle()
            drawBitmap = newBitmap
        }
        // The pen draws committed strokes through this canvas, so it must be handed the canvas
        // again after each bitmap swap.
        pen.setDrawCanvas(drawCanvas)

    }

    override fun redo() {
        historyManager.redo()
    }

    /**
     * After this, undo and redo no longer update the lists, the bitmap or the listeners.
     */
    override fun release() {
        historyManager.removeListener(dataChangeListener)
    }


    var saveJob: Job? = null
    /**
     * The edits are copied on the calling thread before launch, so later strokes do not enter this
     * save; the job runs in MainScope rather than lifeCycleScope, and the listener is called on an
     * IO thread.
     */
    override fun saveDataInfo(path: String, listener: (Boolean) -> Unit) {
        saveJob?.cancel()
        val allEditBeans = getAllEditBeans()
        saveJob = MainScope().launch(Dispatchers.IO) {
            try {
                val data = EditEntry()
                mCanvasBean.canvasBound.set(mCanvasBounds)
                data.canvasBean.set(mCanvasBean)
                data.setEditData(allEditBeans)
                DataHelper.saveEditToGson(data, path)
                PenUtils.logDebug("saveDataInfo : success ")
                listener(true)
            } catch (e: Exception) {
                listener(false)
            }

        }
    }

    var savePicJob: Job? = null
    /**
     * The drawing is copied before launch; on IO it is drawn at the origin over a white ARGB_4444
     * image of the bounds size and written at quality 100 in the format chosen from the path. With
     * no bitmap yet, a plain white image is written.
     */
    override fun savePicToPath(path: String, listener: (Boolean) -> Unit) {
        savePicJob?.cancel()
        val content = saveToBitmap()
        savePicJob = MainScope().launch(Dispatchers.IO) {
            try {
                PenUtils.logDebug("savePicToPath : $mCanvasBounds")
                val bitmap = Bitmap.createBitmap(
                    mCanvasBounds.width(),
                    mCanvasBounds.height(),
                    Bitmap.Config.ARGB_4444
                )
                bitmap.eraseColor(Color.WHITE)
                content?.let {
                    Canvas(bitmap).drawBitmap(it, 0f, 0f, null)
                    it.recycle()
                }
                val file = File(path)
                if (!file.exists()) {
                    file.createNewFile()
                }
                FileOutputStream(file).use {
                    bitmap.compress(PenUtils.getCompressFormat(path), 100, it)
                    it.flush()
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
                listener(true)
            } catch (e: Exception) {
                e.printStackTrace()
                listener(false)
            }

        }
    }

    /**
     * Returns a mutable copy that the caller owns, or null before the first bitmap exists.
     */
    override fun saveToBitmap(): Bitmap? {
        return drawBitmap?.copy(Bitmap.Config.ARGB_8888, true)
    }

    /**
     * Only stores the bounds; the bitmap is resized at the next prepareCanvas or
     * setOriginalEditBeans.
     */
    override fun setCanvasSize(rect: Rect) {
        mCanvasBounds.set(rect)
        PenUtils.logDebug("setCanvasSize mCanvasBounds=$mCanvasBounds")
    }

    /**
     * Order matters: PenManager switches the pen, prepareCanvas picks it up and gives it the
     * canvas, and only then does the new pen get the properties.
     */
    override fun setPenProp(p: P) {
        PenManager.getInstance().setCurrentPen(p)
        prepareCanvas()
        Log.d("DrawImpl", "setPenProp : $pen")
        this.pen.onPenPropChange(p)

    }

    override fun undo() {
        historyManager.undo()
    }


    /**
     * The backing bitmap is swapped whenever drawBitmap is replaced.
     */
    private var drawCanvas = Canvas()
    private var drawBitmap: Bitmap? = null
    /**
     * Copied onto each finished bean in finishStroke.
     */
    private var picCode = 0

    /**
     * Sizes every bitmap, layer and save; finished beans get this same Rect instance as
     * canvasRect.
     */
    private val mCanvasBounds = Rect()

    // edits loaded through loadDataInfo
    private val originalEditBeans: LinkedList<EditBean> = LinkedList()

    /**
     * Changed only by clearAll, setOriginalEditBeans and the history listener; finishStroke adds
     * to it only through historyManager.
     */
    private val newEditBeans: LinkedList<EditBean> = LinkedList()

    /**
     * Filled when a file loads, and its bounds are refreshed from mCanvasBounds on each save.
     */
    private val mCanvasBean: CanvasBean = CanvasBean()


    private fun initPaints() {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.isDither = true
        strokePaint.color = Color.GRAY

        // Drawing with this paint wipes pixels to transparent, which clears the bitmap before each
        // full repaint.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }



    /**
     * The bitmap and the pen's live output are drawn inside one layer, so they blend together
     * before the result reaches the view.
     */
    override fun onDraw(canvas: Canvas) {
        layerRect.set(mCanvasBounds)
        val saveLayer = canvas.saveLayer(layerRect, null)
        drawBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        pen.onDraw(canvas)
        canvas.restoreToCount(saveLayer)
    }

    /**
     * ACTION_DOWN refreshes the pen and canvas and calls clearLists(1) on the history. For the
     * eraser, DOWN and MOVE only hit-test and never reach pen.onTouch, while UP and CANCEL fall
     * through to the pen and finishStroke.
     */
    override fun onTouch(event: MotionEvent): Boolean {
        downPoint.set(event.x, event.y)
        if (event.action == MotionEvent.ACTION_DOWN) {
            prepareCanvas()
            historyManager.clearLists(1)
        }
        if (ErasePen.isErasePen(pen)) {

            val shouldRedraw: Boolean
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_DOWN) {
                // ignore moves smaller than the slop
                if (abs(downPoint.x - lastPoint.x) < PenSlop.slop() && abs(downPoint.y - lastPoint.y) < PenSlop.slop()) {
                    return true
                }
                // Both calls always run, so a hit in the loaded list does not stop a check of the
                // new list.
                val isDelete1 = pen.checkDeleteEditBean(event.x, event.y, originalEditBeans,0)
                val isDelete2 = pen.checkDeleteEditBean(event.x, event.y, newEditBeans,1)
                shouldRedraw = isDelete1 || isDelete2
                if (shouldRedraw) {
                    redrawAll()
                }
                lastPoint.set(downPoint)
                return true
            }

        }

        val b = pen.onTouch(event)
        finishStroke(event)
        if (!needNewPage && event.action != MotionEvent.ACTION_DOWN
            && event.action != MotionEvent.ACTION_CANCEL
        ) {
            // Space left below the touch, e.g. height 2000, slop height 300 and y 1750 give 250,
            // which is below 300 and starts a new page once new edits exist.
            val height = mCanvasBounds.height() - event.y
            if (newEditBeans.isNotEmpty() && height < onePageSlopHeight * 1) {
                needNewPage = true
            }
        }
        lastPoint.set(downPoint)
        return b
    }


    private val layerRect = RectF()
    /**
     * Loaded edits are painted before new ones, so newer strokes end up on top.
     */
    private fun redrawAll() {
        drawCanvas.drawPaint(clearPaint)
        PenManager.drawEdits(
            drawCanvas,
            originalEditBeans.filter { isBeanDrawable(it) })
        PenManager.drawEdits(
            drawCanvas,
            newEditBeans.filter { isBeanDrawable(it) })
    }

    private fun notifyListenersRefresh() {
        listeners.forEach {
            it.notifyFrameRefresh()
        }
    }

    /**
     * 判断是否需要绘制
     */
    private fun isBeanDrawable(it: EditBean): Boolean {
        return true
    }

    /**
     * On UP or CANCEL, saveOperate gives the finished bean or null when there is nothing to keep.
     * A drawn bean is already on the bitmap before it reaches the history, so the listener does
     * not paint it again for a change that is not from undo or redo.
     */
    private fun finishStroke(event: MotionEvent) {
        val isActionUp = event.action == MotionEvent.ACTION_UP
        val isActionCancel = event.action == MotionEvent.ACTION_CANCEL
        if (isActionUp || isActionCancel) {
            val data = pen.saveOperate()
            if (data != null) {
                // segmented paths are not drawn onto the canvas here
                if (!data.paintBean.segPath && isBeanDrawable(data)) {
                    pen.drawOperatedEdit(drawCanvas, data)
                }
                data.pic_code = picCode
                data.canvasRect = mCanvasBounds
                // drawConfig turns the pen's bean into the edit type D that the history stores.
                val editBean = drawConfig.transformData(data)
                historyManager.saveData(editBean)
            }
        }
    }

    /**
     * Replaces both lists, dropping new edits. The bitmap is reused unless it is missing or
     * shorter than the bounds, and then it is cleared and only the loaded edits are painted.
     */
    fun setOriginalEditBeans(editBeans: List<EditBean>) {
        originalEditBeans.clear()
        originalEditBeans.addAll(editBeans)
        newEditBeans.clear()
        Log.d("DrawImpl", "setOriginalEditBeans original size: ${originalEditBeans.size}")
        val oldBitmap = drawBitmap
        if (oldBitmap == null || oldBitmap.height < mCanvasBounds.height()) {
            drawBitmap =
                Bitmap.createBitmap(mCanvasBounds.width(), mCanvasBounds.height(), Bitmap.Config.ARGB_8888)
        }

        drawCanvas.setBitmap(drawBitmap)
        // Recycled only after the canvas is pointed at the new bitmap, so the canvas never draws
        // into a recycled one.
        if (oldBitmap != null && oldBitmap !== drawBitmap) {
            oldBitmap.recycle()
        }
        drawCanvas.drawPaint(clearPaint)
        PenManager.drawEdits(drawCanvas, originalEditBeans)
    }

    companion object

    // job of the running loadDataInfo task
    private var loadJob: Job? = null
}
