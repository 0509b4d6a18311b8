/*
 * Stamps texture-filled rectangles along a touch stroke. customAddPoint smooths each touch event
 * through a quadratic spline, emits points spaced by the texture width, and records the smoothed
 * points in touchHistory. drawPathByPoint then draws one rectangle per segment, at the segment's
 * start point. On every segment it picks the paint again from touchHistory: the unrotated texture
 * for mostly horizontal motion and the rotated one otherwise. customizeDrawPaint sets the
 * rectangle size from the stroke width; before it runs, the unscaled texture size from init is
 * used.
 */
package app.pen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.MotionEvent
import app.path.QuadraticPointAlgorithm
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import java.util.LinkedList
import kotlin.math.absoluteValue
import kotlin.math.hypot

/**
 * Texture brush pen that stamps a tinted texture along the stroke,
 * using an unrotated texture for horizontal strokes and a rotated one for vertical strokes
 */
class TextureBrushPen : BasePen() {

    // Bounds of the portrait and landscape textures
    private val portraitBounds = Rect()
    private val landscapeBounds = Rect()
    /**
     * Reused for every rectangle drawn by drawPathByPoint.
     */
    private val segRect = RectF()

    // Quadratic spline used to interpolate touch points
    private val pathSpline= QuadraticPointAlgorithm()
    // Interpolated output points
    private val outputPoints = LinkedList<PathPoint>()
    // history points for touch
    private val touchHistory = LinkedList<PathPoint>()

    // Portrait brush paint object
    private val portraitPaint = Paint()

    private val landscapePaint = Paint()

    /**
     * Parsed by both texture initializers; fillColor writes this color into every pixel of the
     * decoded asset.
     */
    private val colorHex = "#DD4D42" // #RRGGBB

    /**
     * Only the starting alpha: setupPaint later sets both texture paints to 10.
     */
    private val defaultAlpha = 25

    // Max interpolation step count
    private val STEP_CAP = 50
    /**
     * Fraction of each side kept when cropping the asset, measured from its top-left corner.
     */
    private val TEXTURE_SCALE = 0.8f

    /**
     * Fills the whole bitmap with the given color and returns it
     */
    private fun Bitmap.fillColor(color: Int): Bitmap {
        val colorValue = color

        this.eraseColor(colorValue)
        return this
    }

    /**
     * Decodes the asset and copies it to a mutable ARGB_8888 bitmap, since eraseColor needs a
     * mutable bitmap. It fills it, then crops it: a 100x50 asset becomes an 80x40 bitmap.
     */
    private val portraitTexture: Bitmap by lazy {
        val baseBitmap = PenUtils.getApplication().assets.open("mark1.png").use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
                .copy(Bitmap.Config.ARGB_8888, true).fillColor(color = Color.parseColor(colorHex))
        }

        baseBitmap.run {
            // Part of the texture that is kept
            val scaleX = TEXTURE_SCALE  // Fraction of the width
            val scaleY = TEXTURE_SCALE  // Fraction of the height


            val matrix = Matrix()

            // Key: Create transformed bitmap using matrix
            val transformedBitmap  = Bitmap.createBitmap(this,0,0,
                (width * scaleX).toInt(),
                (height * scaleY).toInt(),matrix, true)
            transformedBitmap
        }
    }

    private val landscapeTexture: Bitmap by lazy {
        val baseBitmap = PenUtils.getApplication().assets.open("mark1.png").use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
                .copy(Bitmap.Config.ARGB_8888, true).fillColor(color = Color.parseColor(colorHex))
        }

        baseBitmap.run {
            // Part of the texture that is kept
            val scaleX = TEXTURE_SCALE  // Fraction of the width
            val scaleY = TEXTURE_SCALE  // Fraction of the height


            // Rotates -90 degrees about the full asset's centre. createBitmap applies the matrix
            // to the cropped region, so an 80x40 crop comes out about 40x80.
            val matrix = Matrix().apply {
                // Rotate to get the landscape texture
                postRotate(-90f, width / 2f, height / 2f)
            }

            // Key: Create transformed bitmap using matrix
            val transformedBitmap  = Bitmap.createBitmap(this,0,0,
                (width * scaleX).toInt(),
                (height * scaleY).toInt(),matrix, true)
            // Returned as a further mutable ARGB_8888 copy of the rotated crop.
            transformedBitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
    }

    private var portraitWidth: Float = 0F

    private var portraitHeight: Float = 0F


    /**
     * Touching the textures here runs both lazy loaders at construction. Both shaders use REPEAT
     * tiling, and drawRect does not move a shader, so the texture tiles from the canvas origin
     * rather than from each rectangle. The bounds keep the unscaled sizes for good.
     */
    init {
        // Initialize portraitPaint
        portraitPaint.isDither = true
        portraitPaint.isAntiAlias = true
        portraitPaint.style = Paint.Style.FILL
        portraitPaint.strokeCap = Paint.Cap.ROUND
        portraitPaint.strokeJoin = Paint.Join.ROUND
        portraitPaint.alpha = defaultAlpha

        portraitPaint.shader = BitmapShader(portraitTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

        // Initialize landscapePaint
        landscapePaint.isDither = true
        landscapePaint.isAntiAlias = true
        landscapePaint.style = Paint.Style.FILL
        landscapePaint.strokeCap = Paint.Cap.ROUND
        landscapePaint.strokeJoin = Paint.Join.ROUND
        landscapePaint.alpha = defaultAlpha

        landscapePaint.shader = BitmapShader(landscapeTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        portraitBounds.set(0, 0, portraitTexture.width, portraitTexture.height)
        landscapeBounds.set(0, 0, landscapeTexture.width, landscapeTexture.height)
        portraitWidth = portraitTexture.width.toFloat()
        portraitHeight = portraitTexture.height.toFloat()
    }

    /**
     * Reference stroke width in pixels; customizeDrawPaint divides the stroke width by it.
     */
    private var baseWidth: Int = PenUtils.dpToPx(BASE_WIDTH)

    private val currentPoint = PointF()
    private val lastPoint = PointF()
    private val tempPoint = PathPoint()

    /**
     * Samples the current spline at evenly spaced t values, adding one point per texture width of
     * distance plus one, with at most 51 points. With a texture width of 80 and a distance of 250
     * it gets 3 + 1 = 4, so t = 0, 0.25, 0.5, 0.75. t never reaches 1, and a zero distance still
     * yields the t = 0 point.
     */
    private fun interpolatePoints(distance:Double){
        val count = (distance / portraitBounds.width()).toInt().coerceAtMost(STEP_CAP) + 1
        if (count > 0) {
            for (i in 0 until count) {
                val normalizedDistance = i * 1.0f / count
                val point = pathSpline.getPoint(normalizedDistance)
                outputPoints.add(point)
            }
        }
    }

    override fun customAddPoint(
        curTouchPathPoint: PathPoint,
        event: MotionEvent
    ): List<PathPoint> {
        // The same list instance is cleared and returned on every call, so the caller sees only
        // this event's points.
        outputPoints.clear()

        currentPoint.set(event.x, event.y)
        when (event.action) {
            // Down starts a new spline and history and emits no points.
            MotionEvent.ACTION_DOWN -> {
                curTouchPathPoint.width = curTouchPathPoint.width
                pathSpline.init(curTouchPathPoint)
                touchHistory.clear()
            }

            MotionEvent.ACTION_MOVE -> {
                pathSpline.addNode(curTouchPathPoint)
                // Moves the touch point to the midpoint between it and the previous event's raw
                // coordinates, after the unmoved point has gone into the spline as a node.
                curTouchPathPoint.x = (curTouchPathPoint.x + lastPoint.x) / 2f
                curTouchPathPoint.y = (curTouchPathPoint.y + lastPoint.y) / 2f
                val distance = hypot(
                    (curTouchPathPoint.x - mLastTouchPathPoint.x).absoluteValue.toDouble(),
                    (curTouchPathPoint.y - mLastTouchPathPoint.y).absoluteValue.toDouble()
                )
                // The previous raw position becomes the middle control point of the quadratic.
                tempPoint.x = lastPoint.x
                tempPoint.y = lastPoint.y
                pathSpline.setPoints(
                    mAssistPathPoint,
                    tempPoint,
                    curTouchPathPoint
                )
                interpolatePoints(distance)
                touchHistory.add(curTouchPathPoint)
            }

            // Up and cancel measure the distance from the unsmoothed point and skip the midpoint
            // step and setPoints. They only add a node and resample the existing spline.
            MotionEvent.ACTION_UP -> {
                val distance = hypot(
                    (curTouchPathPoint.x - mLastTouchPathPoint.x).absoluteValue.toDouble(),
                    (curTouchPathPoint.y - mLastTouchPathPoint.y).absoluteValue.toDouble()
                )
                pathSpline.addNode(curTouchPathPoint)
                interpolatePoints(distance)
                touchHistory.add(curTouchPathPoint)
            }

            MotionEvent.ACTION_CANCEL -> {
                val distance = hypot(
                    (curTouchPathPoint.x - mLastTouchPathPoint.x).absoluteValue.toDouble(),
                    (curTouchPathPoint.y - mLastTouchPathPoint.y).absoluteValue.toDouble()
                )
                pathSpline.addNode(curTouchPathPoint)
                interpolatePoints(distance)
                touchHistory.add(curTouchPathPoint)
            }

            else -> {}
        }
        // Stores raw event coordinates rather than the smoothed point, so the next move's midpoint
        // uses the real previous touch.
        lastPoint.set(currentPoint)
        return outputPoints
    }

    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        setupPaint(paint, prop)
        setupPaint(portraitPaint,prop)
        setupPaint(landscapePaint,prop)
        // Scale the texture size by the stroke width
        var s = prop.width/baseWidth
        s = PenUtils.clamp(s, 0.6f)
        // Only the drawn rectangle size follows the stroke width. portraitBounds stays unscaled,
        // so the interpolation spacing always uses the cropped texture's original width.
        portraitWidth = portraitTexture.width * s
        portraitHeight = portraitTexture.height * s
    }


    override fun drawBySeg(): Boolean {
        return true
    }


    // Stroke direction: 0 uses the portrait texture, 1 the landscape texture, -1 undetermined
    private var drawDirection = -1
    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, curP: PathPoint, paint: Paint) {
        // Reset on every call, so each segment recomputes the direction from the whole history.
        drawDirection = -1
        // Zero-length segments draw nothing.
        if (last.x == curP.x && last.y == curP.y) return

        // At least three recorded points are needed, so the first two smoothed moves draw nothing.
        if (drawDirection == -1 && touchHistory.size > 2) {
            val size = touchHistory.size - 1
            if (size > 0) {
                for (i in 0 until size) {
                    val dX = (touchHistory[i + 1].x - touchHistory[i].x).absoluteValue
                    val dY = (touchHistory[i + 1].y - touchHistory[i].y).absoluteValue
                    // Steps that are purely horizontal or vertical, or shorter than 2 pixels, are
                    // skipped. The first remaining step decides: dX 5 and dY 1 selects the
                    // unrotated paint, while dX 1 and dY 5 selects the rotated one.
                    if (dX == 0f || dY == 0f) continue
                    if (hypot(dX.toDouble(), dY.toDouble()) < 2.0) continue
                    drawDirection =
                        if (dX > dY) {
                            //portrait
                            0
                        } else {
                            //landscape
                            1
                        }
                    break
                }
            }
        }
        // If no step qualifies, this segment is not drawn.
        if (drawDirection == -1) return

        if (drawDirection == 0) {
            // The rectangle's top-left corner sits at the segment's start, so stamps extend right
            // and down from the stroke rather than being centred on it.
            segRect.set(
                last.x,
                last.y,
                (last.x + portraitWidth),
                (last.y + portraitHeight)
            )
            canvas.drawRect(segRect, portraitPaint)
        } else{
            // Width and height are swapped to match the rotated texture's proportions.
            segRect.set(
                last.x,
                last.y,
                (last.x + portraitHeight),
                (last.y + portraitWidth)
            )
            canvas.drawRect(segRect, landscapePaint)
        }
    }

    override fun needAddPoint(): Boolean {
        return true
    }

    override fun getPenType(): Int {
        return 32
    }

    private fun setupPaint(paint: Paint, bean: PaintBean) {
        // Simulate a soft brush with opacity
        // Alpha is in the 0-255 range, 10=very transparent, 127=half, 255=opaque
        PenUtils.clamp(bean.alpha/255f, 0.01f, 0.5f)
        // Color comes from the bean and then goes through PenFactory.applyTint. Alpha is then
        // fixed at 10 whatever bean.alpha holds.
        paint.color = bean.color
        PenFactory.applyTint(paint)
        paint.alpha = (10)
    }

    public override fun initPaint(paint: Paint) {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.alpha = 127 // 50% transparency to see layers underneath
    }

    companion object{
        private const val BASE_WIDTH = 15f
    }
}
