/*
 * Turns touch events into a stroke of pressure-carrying path points and draws it either piece by
 * piece onto the canvas from setDrawCanvas as points arrive, or whole on each onDraw, as drawBySeg
 * decides once. Both routes use drawPathPoints, which calls beforeDrawPath, then drawPathByPoint
 * per unskipped point, then endDrawPath. saveOperate packages the stroke into an EditBean; the
 * EditBean extensions erase parts of a stored stroke by marking points skip.
 */
package com.transsion.tpen.pen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.view.MotionEvent

import androidx.annotation.Keep

import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.ipen.IPen

import config.SizeConfig

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

@Keep
abstract class BasePen : IPen<PaintBean, EditBean> {
    private val mPaint = Paint()
    private val mPenProp = PaintBean()
    private val mLinkPathPoints = LinkedList<PathPoint>()
    val pathRectF = RectF()
    val mLastTouchPathPoint = PathPoint(0f, 0f, 0f)
    private var mBitmapCanvas: Canvas? = null
    val mAssistPathPoint = PathPoint(-100f, -100f, 0f)
    private val tmpPoints = LinkedList<PathPoint>()
    /**
     * Evaluated from init, so drawBySeg, getPenType and initPaint run before any subclass property
     * initializer; their overrides must not depend on subclass fields.
     */
    val drawBySegment by lazy {
        drawBySeg()
    }

    /**
     * 点数不超过该值的笔迹不保存
     */
    open fun collectPointSlop(): Int {
        // With 10, an 11-point stroke is saved and a 10-point one makes saveOperate return null.
        return 10
    }

    /**
     * 是否不收集触摸点
     */
    open fun notCollectPoint(): Boolean {
        return false
    }
    open fun notCollectOriginalPoint(): Boolean {
        return false
    }

    /**
     * 额外加入的点，排在原始触摸点之前
     */
    open fun customAddPoint(curTouchPathPoint: PathPoint, event: MotionEvent): List<PathPoint>? {
        return null
    }


    init {
        mPenProp.type = getPenType()
        mPenProp.segPath = drawBySegment
        initPaint(mPaint)
    }

    /**
     * 是否按段绘制 否的话 在onDraw中绘制整条
     */
    abstract fun drawBySeg(): Boolean

    abstract fun initPaint(paint: Paint)
    abstract fun customizeDrawPaint(paint: Paint, paintBean: PaintBean)
    /**
     * type and segPath are forced back after copying, so a prop taken from another pen cannot
     * change them.
     */
    final override fun onPenPropChange(prop: PaintBean) {
        mPenProp.set(prop)
        mPenProp.type = getPenType()
        mPenProp.segPath = drawBySegment
        customizeDrawPaint(mPaint, prop)
    }

    override fun onTouch(event: MotionEvent): Boolean {
        // Other actions, such as pointer changes, still widen the bounds here before returning
        // without collecting; ACTION_DOWN then resets the rect.
        pathRectF.union(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pathRectF.set(event.x, event.y, event.x, event.y)
                mLinkPathPoints.clear()
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

            }

            else -> {
                return true
            }
        }
        collectPathPoint(event)
        return true
    }

    /**
     * Batch order: customAddPoint points first, then the touch point unless
     * notCollectOriginalPoint is set or the hook flagged it skip.
     */
    private fun collectPathPoint(event: MotionEvent) {
        if (notCollectPoint()) {
            return
        }
        val curTouchPathPoint =
            PathPoint(event.x, event.y, event.pressure)
        val customized = customAddPoint(curTouchPathPoint, event)
        customized?.let {
            tmpPoints.addAll(it)
        }
        if (!notCollectOriginalPoint()){
            if (!curTouchPathPoint.skip){
                tmpPoints.add(curTouchPathPoint)
            }
        }
        // Drawn before being appended, so dispatchDrawPoint still reads the previous batch's end
        // as mLinkPathPoints.last.
        dispatchDrawPoint(tmpPoints)
        mLinkPathPoints.addAll(tmpPoints)
        tmpPoints.clear()
        mLastTouchPathPoint.set(curTouchPathPoint)
    }



    /**
     * With the touch point collected, customAddPoint must add two or more points before anything
     * is drawn here. The batch head is overwritten with the stroke's last point to join segments:
     * stored ...z and batch [a,b,c] draw z→b and b→c, and the stroke becomes ...z,z,b,c.
     */
    fun dispatchDrawPoint(points: LinkedList<PathPoint>) {
        if (!drawBySegment) return
        if (points.size <= 2) return
        mBitmapCanvas?.let {
            if (mLinkPathPoints.size > 0) {
                points[0] = mLinkPathPoints.last
            }
            drawPathPoints(it, points, mPaint)
        }
    }

    /**
     * Restores the paint from this pen's props, which drawOperatedEdit may have replaced; segment
     * pens draw nothing here.
     */
    override fun onDraw(canvas: Canvas) {
        customizeDrawPaint(mPaint, mPenProp)
        if (!drawBySegment) {
            drawPathPoints(canvas, mLinkPathPoints, mPaint)
        }
    }

    override fun drawOperatedEdit(canvas: Canvas, editBean: EditBean) {
        customizeDrawPaint(mPaint, editBean.paintBean)
        drawPathPoints(canvas, editBean.pointList, mPaint)
    }

    override fun saveOperate(): EditBean? {
        // When notCollectPoint holds, a stroke is saved though no points were collected; a short
        // stroke stays until the next ACTION_DOWN clears it.
        if (notCollectPoint() || mLinkPathPoints.size > collectPointSlop()) {
            val result = EditBean.makeEdit()
            result.setPaintBean(mPenProp)
            result.setPathRectF(pathRectF)
            result.pointList = mLinkPathPoints
            mLinkPathPoints.clear()
            return result
        }
        return null
    }

    override fun setDrawCanvas(canvas: Canvas) {
        mBitmapCanvas = canvas
    }

    private fun expand(rectF: RectF, x: Float, y: Float, size: Float) {
        rectF.left = x - size
        rectF.top = y - size
        rectF.right = x + size
        rectF.bottom = y + size
    }

    /**
     * 擦除 被擦除点的起止下标写入re
     */
    fun EditBean.deArea(x: Float, y: Float, re: Point) {
        // Tries every second index as start; the first unskipped start inside the square opens a
        // run of consecutive inside points, all marked skip, and re gets (start, end), end
        // exclusive: points 4 to 6 alone inside give (4,7). No hit leaves re unchanged.
        expand(PenUtils.tempRect, x, y, SizeConfig.deAreaSize())
        for (start in 0..pointList.size - 1 step 2) {
            if (!pointList[start].skip) {
                var end = start
                while (end >= 0 && end <= pointList.size - 1 &&
                    PenUtils.tempRect.contains(pointList[end].x, pointList[end].y)
                ) {
                    pointList[end].skip = true
                    end++
                }
                if (start != end) {
                    re.set(start, end)
                    return
                }
            }
        }
    }

    /**
     * 是否在区域内
     */
    fun EditBean.inArea(x: Float, y: Float): Boolean {
        for (index in 0..pointList.size - 1 step 2) {
            expand(PenUtils.tempRect, pointList[index].x, pointList[index].y, SizeConfig.deleteSize())
            if (PenUtils.tempRect.contains(x, y)) return true
        }
        return false
    }

    /**
     * Checks every third point; the first unskipped one near (x,y) is marked along with the
     * unskipped run around it, whose bounds return as x and y. No hit returns (0,0).
     */
    fun EditBean.deleteSeg(x: Float, y: Float): Point {
        expand(PenUtils.tempRect, x, y, SizeConfig.deleteSize())
        val point = Point()
        for (loc in 0..pointList.size - 1 step 3) {
            if (!pointList[loc].skip && PenUtils.tempRect.contains(pointList[loc].x, pointList[loc].y)) {
                pointList[loc].skip = true
                // Blocks the caller until both walks end; they write only indices below and above
                // loc respectively.
                runBlocking {
                    findLastAndNextSkip(loc, this@deleteSeg.pointList, point)
                }
                return point
            }
        }
        return point
    }

    private suspend fun findLastAndNextSkip(i: Int, pointList: LinkedList<PathPoint>, point: Point) {
        coroutineScope {
            // 使用 async 并发获取 start 和 end
            val minDeferred = async(Dispatchers.Default) { getMinIndex(i, pointList) }
            val maxDeferred = async(Dispatchers.Default) { getMaxIndex(i, pointList) }

            // 等待两个任务完成并获取结果
            point.set(minDeferred.await(), maxDeferred.await())
        }
    }

    /**
     * Stops on an already skipped point or the last index: with size 10, a skip at 8 and i=6, it
     * marks 7 and returns 8.
     */
    fun getMaxIndex(i: Int, pointList: LinkedList<PathPoint>): Int {
        var maxI = i
        while (maxI < pointList.size - 1) {
            maxI++
            if (pointList[maxI].skip) break
            pointList[maxI].skip = true
        }
        return maxI
    }

    fun getMinIndex(i: Int, pointList: LinkedList<PathPoint>): Int {
        var minI = i
        while (minI > 0) {
            minI--
            if (pointList[minI].skip) break
            pointList[minI].skip = true
        }
        return minI
    }


    /**
     * 绘制线

     * @param canvas    画布
     * @param pathPointList 路径点集合
     * @param paint     画笔
     */
    open fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint,
    ) {
        if (pathPointList.size < 2) {
            return
        }
        mAssistPathPoint.set(pathPointList[0])
        beforeDrawPath(pathPointList[0])
        for (index in 1 until pathPointList.size) {
            val point = pathPointList[index]
            // A skipped point still becomes the previous one, so only the segment ending at it is
            // dropped: for a,b,c with b skipped, only b→c is drawn.
            if (!point.skip) {
                drawPathByPoint(canvas, mAssistPathPoint, point, paint)
            }
            mAssistPathPoint.set(point)
        }
        endDrawPath(canvas, paint)
    }



    open fun beforeDrawPath(first: PathPoint) {
    }

    open fun drawPoint(last: PathPoint) {
    }

    open fun drawPathByPoint(
        canvas: Canvas,
        last: PathPoint,
        curP: PathPoint,
        paint: Paint,
    ) {

    }

    open fun needAddPoint(): Boolean {
        return true
    }

    /**
     * 绘制完所有点后调用
     * @param canvas 画布
     * @param paint  画笔
     */
    open fun endDrawPath(canvas: Canvas, paint: Paint) {
    }


}
