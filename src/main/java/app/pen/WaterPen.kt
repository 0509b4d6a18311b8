/*
 * Textured pen that stamps a scaled-down bitmap along the stroke, rotated to each segment's
 * direction. customAddPoint feeds touch points into a LinearPointAlgorithm curve and samples it
 * about once per texture width, giving each sample a random width. drawPathByPoint then draws the
 * texture once for each segment that is long enough to hold it. Up or cancel sets needsInit, so
 * the next move restarts the curve instead of extending the finished stroke.
 */
package app.pen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import app.path.LinearPointAlgorithm
import java.util.LinkedList
import java.util.Random
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max

class WaterPen : BasePen() {
    /**
     * Loaded from the app assets and redrawn into a new bitmap at 35% of its size.
     */
    private val texture: Bitmap by lazy {
        PenUtils.getApplication().assets.open("water_pen3.png").use {
            val bitmap = BitmapFactory.decodeStream(it)
            val newBitmap = Bitmap.createBitmap(
                (0.35f * bitmap.width).toInt(),
                (0.35f * bitmap.height).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val matrix = Matrix()
            matrix.postScale(0.35f, 0.35f)
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(bitmap, matrix, Paint())
            newBitmap
        }
    }
    private val textureBounds = Rect()
    private val segmentBounds = RectF()
    private val matrix = Matrix()
    private val curve = LinearPointAlgorithm()
    private val random = Random()

    init {
        // Runs at construction and reads texture, so the asset is decoded when the pen is created.
        updateBounds()
    }

    private fun updateBounds() {
        textureBounds.set(0, 0, texture.width, texture.height)
    }

    override fun customAddPoint(curTouchPathPoint: PathPoint, event: MotionEvent): List<PathPoint> {
        // The same list is returned every call and cleared at the start of the next.
        points.clear()
        // Despite its name, this is the integer travel distance since the previous touch point,
        // which sets the sample count.
        val middlePoint = hypot(
            abs(
                curTouchPathPoint.x - mLastTouchPathPoint.x
            ).toDouble(),
            abs(
                curTouchPathPoint.y - mLastTouchPathPoint.y
            ).toDouble()
        ).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                needsInit = true
                curve.addNode(curTouchPathPoint)
                sampleCurve(middlePoint)
            }
            MotionEvent.ACTION_CANCEL -> {
                needsInit = true
                curve.addNode(curTouchPathPoint)
                sampleCurve(middlePoint)
            }
            // Down only widens the point fourfold and yields no samples.
            MotionEvent.ACTION_DOWN -> curTouchPathPoint.width *= 4
            MotionEvent.ACTION_MOVE -> {
                // The first move after a lift restarts the curve at this point.
                if (needsInit) {
                    needsInit = false
                    curve.init(curTouchPathPoint)
                } else {
                    curve.addNode(curTouchPathPoint)
                }
                sampleCurve(middlePoint)
            }
        }
        return points
    }

    override fun getPenType(): Int {
        return 2
    }

    override fun drawBySeg(): Boolean = true

    override fun initPaint(paint: Paint) {
        paint.apply {
            isAntiAlias = false
            isDither = false
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = PenUtils.dpToPx(2f).toFloat()
            alpha = 25
        }
    }

    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
    }

    override fun needAddPoint(): Boolean {
        return true
    }

    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, curP: PathPoint, paint: Paint) {
        if (last.x == curP.x && last.y == curP.y) {
            return
        }
        canvas.save()
        val dx = (curP.x - last.x).toDouble()
        val dy = (curP.y - last.y).toDouble()
        val length = hypot(dx, dy).toFloat()
        // Segments shorter than one texture width are flagged skip and not drawn.
        if (length < textureBounds.width()) {
            curP.skip = true
            canvas.restore()
            return
        }
        // Turns the canvas to the segment's angle at its start so the texture runs along it; for
        // example, dx equal to dy gives 45 degrees.
        val degrees = Math.toDegrees(atan2(dy, dx))
        canvas.translate(last.x, last.y)
        canvas.rotate(degrees.toFloat())
        // Stretches the texture to twice its height across the stroke.
        canvas.scale(1.0f, 2.0f)
        segmentBounds.set(
            0.0f,
            textureBounds.height() / 2.0f,
            length,
            -textureBounds.height() / 2.0f
        )
        // Drawn once at the segment start, not tiled over its length.
        canvas.drawBitmap(texture, 0.0f, 0.0f, paint)
        canvas.restore()
    }

    private fun sampleCurve(middlePoint: Int) {
        // Integer division gives the samples per event as distance divided by texture width, at
        // least one. Example: 130 px with a 40 px texture gives 3 and a step of 1/3, so t is about
        // 0, 1/3 and 2/3; under one texture width only t = 0 is sampled.
        val step = 1.0 / max(middlePoint / textureBounds.width(), 1)
        var t = 0.0
        while (t < 1.0) {
            val point = curve.getPoint(t.toFloat())
            // Each sample gets a random width from 0 to 999.
            point.width = random.nextInt(1000).toFloat()
            points.add(point)
            t += step
        }
    }

    /**
     * Declared after the init block, and initializers run in order, so init and updateBounds must
     * not use points or needsInit.
     */
    private val points: LinkedList<PathPoint> = LinkedList<PathPoint>()
    private var needsInit = true
}
