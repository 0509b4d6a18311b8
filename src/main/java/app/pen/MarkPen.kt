package app.pen

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.Log
import android.view.MotionEvent
import app.path.LinearPointAlgorithm
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * MarkPen draws strokes filled with a repeating texture.
 * Each segment between interpolated points is added to a combined path as a rectangular shape,
 * and the combined path is drawn with a texture shader.
 */
class MarkPen : BasePen() {
    /** Bounding rectangle of the texture bitmap. Used to space the interpolated points. */
    private val textureBounds = Rect()

    /** Interpolator used to create a smooth path from touch input. */
    private val smoother = LinearPointAlgorithm()

    /** Interpolated points returned for the current touch event. */
    private val resultPoints = LinkedList<PathPoint>()

    /** Paint object configured with texture shader. Used to draw the textured stroke. */
    private val texturePaint = Paint()

    /** Scale applied to the base width of the stroke, derived from the paint width. */
    private var widthScale = 0.8f

    /** Base width in pixels for the stroke. */
    private val baseWidth = PenUtils.dpToPx(20f)

    /** Lazy-loaded texture bitmap. Used as the pattern for stroke rendering. */
    private val textureBitmap: Bitmap by lazy { PenUtils.loadAssetBitmap("mark1.png") }

    /** The most recent touch input position. */
    private val lastTouch = PointF()

    /** The touch input position of the previous event. */
    private val prevTouch = PointF()

    /** A matrix that places each stroke segment at its start point. */
    private val transformMatrix = Matrix()

    /** Matrix mapping the segment end point into coordinates relative to the start point. */
    private val inverseMatrix = Matrix()

    /** Combined path of all segments, drawn with the texture paint. */
    private val strokePath = Path()

    /** A temporary path representing a single stamped texture segment. */
    private val segmentPath = Path()

    /** A spare PathPoint instance. */
    private val originPoint = PathPoint()

    /** Temporary point holding the mapped end of the current segment. */
    private val mappedCurrent = PointF()

    /** Temporary point holding the mapped start of the current segment. */
    private val mappedLast = PointF()

    /** Reusable float buffer for matrix transformations. */
    private val mappedPoints = FloatArray(2)

    /** Reusable rectangle to define bounds for drawing points. */
    private val pointRect = RectF()

    /**
     * getTexture() forces the lazy bitmap to load during construction. REPEAT tiling in both
     * directions lets the texture fill a stroke path of any size.
     */
    init {
        texturePaint.apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = 1f
            shader = BitmapShader(getTexture(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        textureBounds.set(0, 0, getTexture().width, getTexture().height)
        Log.d("MarkPen", " : $textureBounds")
    }

    /**
     * Adds interpolated points between current and previous touch positions,
     * based on the distance relative to the texture width (at most 41 points).
     */
    private fun addSegmentPoints(segmentLength: Float) {
        // A move shorter than one texture width adds no points for that event.
        if (segmentLength < textureBounds.width()) return
        // Samples are taken at t = i / stepCount over the truncated count, so t never reaches 1.
        // With width 50 and length 130, stepCount is 3.6 and count is 3, giving t = 0, 0.28, 0.56.
        // From 40 widths on, stepCount is 41 and t stops at 40/41.
        val stepCount = (segmentLength / textureBounds.width()).coerceAtMost(40f) + 1
        val count = stepCount.toInt()
        for (i in 0 until count) {
            smoother.getPoint(i * 1f / stepCount).let { resultPoints += it }
        }
    }

    /** Returns the lazily loaded texture bitmap. */
    private fun getTexture(): Bitmap = textureBitmap

    /**
     * Slop used when collecting points.
     * @return always 1.
     */
    override fun collectPointSlop(): Int = 1

    /**
     * Customizes the texture paint's color and alpha, and the width scale, based on stroke properties.
     * @param paint Not modified; the texture paint is configured instead.
     * @param prop Stroke properties such as color, alpha and width.
     */
    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        texturePaint.apply {
            color = prop.color
            // Alpha is scaled by alpha / 320, kept within 0.01..0.8, so lower input alpha fades
            // faster. For example, 255 gives 255 × 0.797 ≈ 203, and 100 gives 31.
            alpha = (prop.alpha * PenUtils.clamp(prop.alpha / 320f, 0.01f, 0.8f)).toInt()
            // widthScale is a pen field, not a paint property; it sets the band size in
            // drawPathByPoint and drawPoint.
            widthScale = PenUtils.clamp(prop.width / baseWidth, 0.3f)
            PenFactory.applyTint(this)
        }
    }

    /**
     * Called on each touch event. Initializes the interpolator on touch down and adds
     * interpolated segment points on move.
     * @param curTouchPathPoint The current touch point.
     * @param event The touch event from the system.
     * @return A list of interpolated PathPoints between previous and current positions.
     */
    override fun customAddPoint(
        curTouchPathPoint: PathPoint,
        event: MotionEvent
    ): List<PathPoint> {
        resultPoints.clear()
        lastTouch.set(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Touch-down width is zeroed before it seeds the smoother.
                curTouchPathPoint.width = 0f
                smoother.init(curTouchPathPoint)
            }

            // UP and CANCEL add no points.
            MotionEvent.ACTION_MOVE -> {
                smoother.addNode(curTouchPathPoint)
                addSegmentPoints(
                    hypot(
                        abs(curTouchPathPoint.x - mLastTouchPathPoint.x),
                        abs(curTouchPathPoint.y - mLastTouchPathPoint.y)
                    )
                )
            }
        }
        prevTouch.set(lastTouch)
        return resultPoints
    }

    /** Disables segment-wise drawing, forcing continuous path drawing. */
    override fun drawBySeg(): Boolean = false

    /**
     * Adds a rectangular segment between two points to the stroke path.
     * The shape depends on the direction of the segment.
     * @param canvas The canvas whose matrix is set while building the segment.
     * @param last The start point of the segment.
     * @param cur The end point of the segment.
     * @param paint Unused.
     */
    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, cur: PathPoint, paint: Paint) {
        // Coincident points become a rectangular dab instead of a segment.
        if (last.x == cur.x && last.y == cur.y) {
            drawPoint(last)
            return
        }

        val deltaX = cur.x - last.x
        val deltaY = cur.y - last.y

        canvas.save()
        // atan2 gives an angle within -180..180 degrees.
        val rotateAngle = atan2(deltaY.toDouble(), deltaX.toDouble()).let(Math::toDegrees).toFloat()
        // Band height is baseWidth × widthScale and offsetY is half of it, for example 40 px and
        // 20 px.
        val halfHeight = baseWidth * widthScale
        val offsetY = halfHeight * 0.5f
        // Both rotations are by 0°, so the net transform is a translation to last.
        transformMatrix.reset()
        transformMatrix.postTranslate(last.x, last.y)
        transformMatrix.postRotate(-0f, last.x, last.y)
        // restore below undoes setMatrix. Nothing is drawn on the canvas here; transformMatrix is
        // what addPath reuses.
        canvas.setMatrix(transformMatrix)
        segmentPath.reset()
        mappedPoints[0] = cur.x
        mappedPoints[1] = cur.y
        // Maps cur relative to last, so last (10, 10) and cur (14, 13) give (4, 3).
        inverseMatrix.reset()
        inverseMatrix.postRotate(0f, last.x, last.y)
        inverseMatrix.postTranslate(-last.x, -last.y)
        inverseMatrix.mapPoints(mappedPoints)
        mappedLast.set(0f, 0f)
        mappedCurrent.set(mappedPoints[0], mappedPoints[1])
        segmentPath.moveTo(mappedLast.x, mappedLast.y)
        // Each branch outlines the area swept by an offsetY × halfHeight rectangle, its top-left
        // on the line, as it moves from last to cur. The vertex order follows the direction's
        // quadrant so the outline stays convex. For height 40 and end (4, 3) this gives (0,0),
        // (20,0), (24,3), (24,43), (4,43), (0,40). Boundary angles take the first matching branch:
        // 90 and 0 use the first, -90 the third, -180 the second.
        when (rotateAngle) {
            in 0f..90f -> {
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y + halfHeight)
                segmentPath.lineTo(mappedCurrent.x, mappedCurrent.y + halfHeight)
                segmentPath.lineTo(mappedLast.x, mappedLast.y + halfHeight)
            }

            in 90f..180f, in -180f..-180f -> {
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y)
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y + halfHeight)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y + halfHeight)
                segmentPath.lineTo(mappedCurrent.x, mappedCurrent.y + halfHeight)
                segmentPath.lineTo(mappedCurrent.x, mappedCurrent.y)
            }

            in -90f..0f -> {
                segmentPath.lineTo(mappedCurrent.x, mappedCurrent.y)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y + halfHeight)
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y + halfHeight)
                segmentPath.lineTo(mappedLast.x, mappedLast.y + halfHeight)
            }

            in -180f..-90f -> {
                segmentPath.moveTo(mappedCurrent.x, mappedCurrent.y)
                segmentPath.lineTo(mappedCurrent.x + offsetY, mappedCurrent.y)
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y)
                segmentPath.lineTo(mappedLast.x + offsetY, mappedLast.y + halfHeight)
                segmentPath.lineTo(mappedLast.x, mappedLast.y + halfHeight)
                segmentPath.lineTo(mappedCurrent.x, mappedCurrent.y + halfHeight)
            }

            else -> {}
        }

        segmentPath.close()
        canvas.restore()
        // transformMatrix moves the local shape back to last, and segments accumulate in
        // strokePath until drawPathPoints fills it.
        strokePath.addPath(segmentPath, transformMatrix)
    }

    /**
     * Builds the stroke path from all path points and draws it with the texture paint.
     * @param canvas The canvas to draw on.
     * @param pathPointList The list of points to draw.
     * @param paint The base paint passed on to the superclass.
     */
    override fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint
    ) {
        // strokePath is rebuilt on every draw, so it must be reset before super appends this
        // pass's segments.
        strokePath.reset()
        strokePath.moveTo(mAssistPathPoint.x, mAssistPathPoint.y)
        super.drawPathPoints(canvas, pathPointList, paint)
        // One fill covers the whole stroke, so texture and alpha are applied once rather than per
        // overlapping segment.
        canvas.drawPath(strokePath, texturePaint)
    }

    /**
     * Adds a small rectangular dab for a single point to the stroke path.
     * @param last The point to draw.
     */
    override fun drawPoint(last: PathPoint) {
        super.drawPoint(last)
        segmentPath.reset()
        // The dab is a quarter of the band wide and half of it tall, with its top-left at the
        // point; a 40 px band gives 10 × 20.
        pointRect.set(
            last.x,
            last.y,
            last.x + baseWidth * widthScale * 0.5f / 2,
            last.y + baseWidth * widthScale / 2f
        )
        segmentPath.addRect(pointRect, Path.Direction.CW)
        // Coordinates are already absolute, so no matrix is applied.
        strokePath.addPath(segmentPath)
    }

    /** Identifier of the MarkPen type. */
    override fun getPenType(): Int = 3

    /**
     * Initializes the paint for drawing.
     * @param paint The base paint to configure.
     */
    override fun initPaint(paint: Paint) {
        paint.apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * @return true, so original points are not collected.
     */
    override fun notCollectOriginalPoint(): Boolean = true
}
