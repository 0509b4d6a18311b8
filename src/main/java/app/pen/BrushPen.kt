/*
 * Turns touch events into evenly spaced, width-tagged points and renders them as chains of small
 * filled ovals. customAddPoint feeds each touch point to the interpolator and samples it about
 * every dp of travel, shrinking the width as one event covers more distance. customizeDrawPaint
 * sets the base width those widths fall from. When drawing, drawPoint and drawPathByPoint only
 * append ovals to strokePath, and drawPathPoints paints that path once after the base pass.
 */
package app.pen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import app.path.PathPointInterpolator
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.max

class BrushPen : BasePen() {
    /**
     * True once the first move of a stroke has seeded the interpolator; down and up clear it so
     * the next move reseeds from the last touch point.
     */
    private var started: Boolean = false
    private val sampler: PathPointInterpolator = PathPointInterpolator()
    private var bounds: RectF = RectF()
    /**
     * Output of customAddPoint: the same list is returned on every call and cleared at the start
     * of the next, so the caller must use it before the next event.
     */
    private val points: LinkedList<PathPoint> = LinkedList<PathPoint>()
    /**
     * Base width from customizeDrawPaint; move widths decay from it, and down and up points take
     * 80% of it.
     */
    private var currentWidth = 30f
    private val strokePath: Path = Path()
    private val dotPath: Path = Path()

    override fun collectPointSlop(): Int = 1

    override fun notCollectOriginalPoint(): Boolean  = true

    override fun customAddPoint(curTouchPathPoint: PathPoint, event: MotionEvent): List<PathPoint> {
        points.clear()
        // Straight-line travel since the previous touch point, used both for the width falloff and
        // for the number of samples.
        val distance: Double =
            hypot(
                abs(
                    curTouchPathPoint.x - mLastTouchPathPoint.x
                ).toDouble(),
                abs(
                    curTouchPathPoint.y - mLastTouchPathPoint.y
                ).toDouble()
            )
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // The 0.02 factor means every 50 px travelled in one event divides the width by
                // three; see computeWidth.
                curTouchPathPoint.width = computeWidth(0.02f * distance).toFloat()
                if (!started) {
                    started = true
                    sampler.reset(mLastTouchPathPoint, curTouchPathPoint)
                } else {
                    sampler.push(curTouchPathPoint)
                }
                addSamples(distance)
            }

            // A down event adds no samples, so the returned list is empty.
            MotionEvent.ACTION_DOWN -> {
                started = false
                curTouchPathPoint.width = currentWidth * 0.8f
            }

            MotionEvent.ACTION_UP -> {
                started = false
                curTouchPathPoint.width = currentWidth * 0.8f
                // Up pushes the final point at the same reduced width as down, so the stroke ends
                // thin, and samples it like a move.
                sampler.push(curTouchPathPoint)
                addSamples(distance)
            }
        }
        return points
    }

    override fun getPenType(): Int = 0

    override fun drawBySeg(): Boolean = false

    override fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint
    ) {
        // Cleared before the base pass so that only the ovals added during this call are painted.
        strokePath.reset()
        super.drawPathPoints(canvas, pathPointList, paint)
        canvas.drawPath(strokePath, paint)
    }

    override fun drawPoint(last: PathPoint) {
        super.drawPoint(last)
        val width = last.width
        // Lone dot: an upright oval a quarter of the width wide and half of it tall, centred on
        // the point.
        bounds.set(
            last.x - width / 8,
            last.y - width / 4,
            last.x + width / 8,
            last.y + width / 4
        )
        dotPath.addOval(
            bounds, Path.Direction.CW
        )
        strokePath.addPath(
            dotPath
        )
    }

    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, curP: PathPoint, paint: Paint) {
        dotPath.reset()
        // Coincident points give no direction, so a single dot is drawn instead of a run.
        if (last.x == curP.x && last.y == curP.y) {
            drawPoint(last)
            return
        }
        // 计算两点之间的线段距离
        val distance = hypot(
            abs(last.x - curP.x).toDouble(),
            abs(last.y - curP.y).toDouble()
        )
        // 计算需要画多少个点，每3个像素画一个点
        val count = (distance / 3).toInt() + 1
        // 相邻点之间的增量
        val dx = (curP.x - last.x) / count.toFloat()
        val dy = (curP.y - last.y) / count.toFloat()
        // Width changes linearly along the run, blending from last's width toward curP's.
        val dWidth = (curP.width - last.width) / count.toFloat()
        var offsetX = last.x
        var offsetY = last.y
        var offsetWidth = last.width

        // Example: a 10 px segment gives count 4, so ovals sit 2.5 px apart starting at last; curP
        // itself is not stamped, since the next segment starts from it.
        for (i in 0 until count) {
            // These ovals are twice the size of drawPoint's: half the width wide and the full
            // width tall.
            bounds.set(
                offsetX - offsetWidth / 4,
                offsetY - offsetWidth / 2,
                offsetWidth / 4 + offsetX,
                offsetY + offsetWidth / 2
            )
            dotPath.addOval(
                bounds, Path.Direction.CW
            )
            offsetX += dx
            offsetY += dy
            offsetWidth += dWidth
        }
        strokePath.addPath(
            dotPath
        )
    }

    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        // Scales the chosen width against the 30 dp reference onto the 15 dp maximum.
        currentWidth = PenUtils.clamp(prop.width / referenceWidth) * maxWidth
        paint.color = prop.color
        paint.alpha = prop.alpha
    }

    override fun initPaint(paint: Paint) {
        paint.apply {
            strokeWidth = stepSize.toFloat() * 5
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.FILL
            strokeMiter = 1f
        }
    }

    private fun computeWidth(distance: Double): Double {
        // Width is currentWidth / 3^distance, so 0 gives the full width, 1 a third and 2 a ninth,
        // never below minWidth.
        val endWidth = currentWidth * exp(-distance * ln(3.0))
        return max(endWidth, minWidth.toDouble())
    }

    private fun addSamples(distance: Double) {
        // One sample per stepSize of travel plus one. t runs as i/count, so it never reaches 1.
        // Example: travel of 2.5 steps gives count 3 and t = 0, 1/3, 2/3.
        val count = ((distance.toFloat() / stepSize) + 1).toInt()
        var i = 0
        while (i < count) {
            val point: PathPoint = sampler.interpolate(i * 1.0f / count)
            points.add(point)
            ++i
        }
    }

    companion object {
        val maxWidth: Int = PenUtils.dpToPx(15F)
        private val referenceWidth: Int = PenUtils.dpToPx(30F)
        private val stepSize: Int = PenUtils.dpToPx(1F)
        private val minWidth: Int = PenUtils.dpToPx(3F)
    }
}
