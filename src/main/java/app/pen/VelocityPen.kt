/*
 * Pen whose strokes erase: the drawing paint clears pixels at a fixed width of twice the base
 * width, while a stroked circle in the chosen colour marks the touch while the finger is down.
 * Every event goes into a VelocityTracker, but speed, which is written as every point's width, is
 * refreshed only when the counter reaches ten. drawPathPoints joins the points with quadratic
 * segments, and onDraw draws the circle at mAssistPathPoint, which down and drawPathPoints move.
 */
package app.pen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.VelocityTracker
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import java.util.LinkedList
import kotlin.math.hypot

/**
 * 以触摸速度作为点宽度的笔，每10个点重新计算一次速度
 */
class VelocityPen : BasePen() {

    private val velocityTracker = VelocityTracker.obtain()
    /**
     * Events since the last speed refresh; it is incremented after every event, so a reset to 0
     * leaves it at 1.
     */
    private var pointCount = 0
    private val path = Path()
    private val paint = Paint()
    private val baseWidth by lazy { PenUtils.dpToPx(20f).toFloat() }
    /**
     * Radius of the cursor circle: the base width while down, and 0 after up or cancel so the
     * circle vanishes.
     */
    private var radius = 1f * baseWidth
    /**
     * Last measured speed; it starts at the base width and carries across strokes until the next
     * refresh.
     */
    private var speed = baseWidth.toFloat()

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = baseWidth * 0.05f
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
    }

    override fun collectPointSlop(): Int = 1

    override fun customAddPoint(curTouchPathPoint: PathPoint, event: MotionEvent): List<PathPoint>? {
        velocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                radius = 1f * baseWidth
                mAssistPathPoint.set(curTouchPathPoint)
            }

            MotionEvent.ACTION_CANCEL -> {
                pointCount = 0
                radius = 0f
                velocityTracker.clear()
                // Cancel resets the same state as up and also flags this point as skip.
                curTouchPathPoint.skip = true
            }

            MotionEvent.ACTION_MOVE -> {
                if (pointCount >= 10) {
                    val maxCurSpeed = baseWidth * 2
                    // Gives pixels per second (1000 ms units) with each axis capped at twice the
                    // base width; the magnitude becomes the width of later points. Example: 30 and
                    // 40 px/s give a speed of 50.
                    velocityTracker.computeCurrentVelocity(1000, maxCurSpeed)
                    val xv = velocityTracker.xVelocity.toDouble()
                    val yv = velocityTracker.yVelocity.toDouble()
                    speed = hypot(xv, yv).toFloat()
                    pointCount = 0
                }
            }

            MotionEvent.ACTION_UP -> {
                pointCount = 0
                radius = 0f
                velocityTracker.clear()
            }
        }
        pointCount++
        curTouchPathPoint.width = speed
        // With its width set, the point goes through the base class's normal collection.
        return super.customAddPoint(curTouchPathPoint, event)
    }

    override fun getPenType(): Int = 4

    override fun drawBySeg(): Boolean = false

    override fun initPaint(paint: Paint) {
        paint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            // CLEAR mode makes the stroke wipe pixels rather than paint them.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun needAddPoint(): Boolean = true

    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        // Overwrites the bean's width, so the stored prop and the stroke width both stay at twice
        // the base width whatever size was chosen.
        prop.width = baseWidth * 2.0f
        paint.strokeWidth = prop.width
        // Only the cursor paint takes the colour; the erasing paint does not use it.
        this.paint.color = prop.color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(
            mAssistPathPoint.x, mAssistPathPoint.y,
            radius, paint
        )
    }

    override fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint
    ) {
        // A single point has no segment to draw.
        if (pathPointList.size < 2) {
            return
        }
        path.reset()
        // mAssistPathPoint carries the previous point through the loop and ends on the last point,
        // where onDraw places the circle.
        mAssistPathPoint.set(pathPointList[0])
        path.moveTo(
            mAssistPathPoint.x,
            mAssistPathPoint.y
        )
        for (i in 1 until pathPointList.size) {
            val endPoint = pathPointList[i]
            // 在提供的两个点之间画一条贝塞尔曲线。通过两者mAssistPathPoint来计算控制点坐标。
            path.quadTo(
                (mAssistPathPoint.x + endPoint.x) / 2, // 确定贝塞尔曲线的控制点
                (mAssistPathPoint.y + endPoint.y) / 2,
                endPoint.x,  // 终点的X坐标和Y坐标
                endPoint.y
            )

            mAssistPathPoint.set(endPoint)
        }
        canvas.drawPath(path, paint)
    }

    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, curP: PathPoint, paint: Paint) {
    }

}
