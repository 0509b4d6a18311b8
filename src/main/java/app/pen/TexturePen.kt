/*
 * Turns touch input into a solid-colour marker stroke whose nib stays aligned to the screen axes.
 * customAddPoint feeds each MOVE and UP/CANCEL point into a LinearPointAlgorithm, samples about
 * one interpolated point per pixel of travel, and keeps the raw points in inputPoints.
 * drawPathByPoint waits until inputPoints reveal whether the stroke moves mainly horizontally or
 * vertically. It then fills a band as thick as the cropped texture between each pair of points,
 * rotating the canvas by 90° for vertical strokes. The fields firstMove, orientation and
 * inputPoints hold per-stroke state: DOWN resets orientation, the first MOVE resets the smoother
 * and inputPoints, and UP/CANCEL rearms firstMove.
 */
package app.pen

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.MotionEvent
import app.path.LinearPointAlgorithm
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.hypot

class TexturePen : BasePen() {

    /**
     * Only the height of portraitBounds is read, as the full thickness of every band drawn by
     * drawPathByPoint.
     */
    private val portraitBounds = Rect()
    private val landscapeBounds = Rect()
    private val strokeRect = RectF()
    private val smoother = LinearPointAlgorithm()
    private val resultPoints = LinkedList<PathPoint>()
    private val inputPoints = LinkedList<PathPoint>()
    private var firstMove = true

    private val fillPaint = Paint()
    private val texturePaint = Paint()

    private val defaultColor = "#DD4D42"
    private val defaultAlpha = 255
    private val textureScale = 0.8f
    /**
     * The asset is decoded and copied as a mutable ARGB_8888 bitmap so eraseColor can overwrite
     * every pixel with defaultColor. Only its size survives, cropped to the top-left 80% of each
     * side, so a 100x50 asset gives 80x40 and a band 40 px thick.
     */
    private val portraitTexture: Bitmap by lazy {
        val textureBitmap1 = PenUtils.getApplication().assets.open("mark1.png").use {
            BitmapFactory.decodeStream(it).copy(Bitmap.Config.ARGB_8888, true).eraseBitmap(Color.parseColor(defaultColor))
        }
        val matrix = Matrix()
        Bitmap.createBitmap(
            textureBitmap1,
            0,
            0,
            (textureBitmap1.width * textureScale).toInt(),
            (textureBitmap1.height * textureScale).toInt(),
            matrix,
            true
        )
    }
    /**
     * This uses the same crop as portraitTexture but rotates it by -90° about the full bitmap's
     * centre, so width and height swap (100x50 becomes 40x80). The result is copied once more as
     * mutable ARGB_8888.
     */
    private val landscapeTexture: Bitmap by lazy {
        val textureBitmap1 = PenUtils.getApplication().assets.open("mark1.png").use {
            BitmapFactory.decodeStream(it).copy(Bitmap.Config.ARGB_8888, true).eraseBitmap(Color.parseColor(defaultColor))
        }

        val matrix = Matrix()
        matrix.postRotate(-90f, textureBitmap1.width / 2f, textureBitmap1.height / 2f)
        val textureBitmap2 = Bitmap.createBitmap(
            textureBitmap1,
            0,
            0,
            (textureBitmap1.width * textureScale).toInt(),
            (textureBitmap1.height * textureScale).toInt(),
            matrix,
            true
        )
        textureBitmap2.copy(Bitmap.Config.ARGB_8888, true)

    }

    private var drawFilter = PaintFlagsDrawFilter(
        0,
        Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
    )
    private var orientation = -1 // -1 undetermined, 0 mainly horizontal motion, 1 mainly vertical motion (drawn rotated by 90°)
    private val matrix = Matrix()
    private val path = Path()

    /**
     * Setting the shader and both bounds forces the lazy textures to load here, at construction,
     * rather than at first use.
     */
    init {

        fillPaint.apply {
            setDither(true)
            setAntiAlias(true)
            setStyle(Paint.Style.FILL)
            setStrokeCap(Paint.Cap.SQUARE)
            setStrokeJoin(Paint.Join.MITER)
            setAlpha(defaultAlpha)
            setColor(Color.parseColor(defaultColor))
        }

        texturePaint.apply {

            setDither(true)
            setAntiAlias(true)
            setStyle(Paint.Style.FILL)
            setStrokeCap(Paint.Cap.ROUND)
            setStrokeJoin(Paint.Join.ROUND)
            setAlpha(defaultAlpha)

            shader =
                BitmapShader(landscapeTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }

        portraitBounds.set(0, 0, portraitTexture.width, portraitTexture.height)
        landscapeBounds.set(0, 0, landscapeTexture.width, landscapeTexture.height)

    }

    /**
     * Returns the receiver so the call chains after copy; eraseColor needs a mutable bitmap, which
     * is why copy(..., true) precedes it.
     */
    @SuppressLint("NewApi")
    private fun Bitmap.eraseBitmap(color: Int): Bitmap {
        this.eraseColor(color)
        return this
    }

    /**
     * Samples the smoother at evenly spaced parameters in [0, 1), taking one more sample than
     * there are whole pixels in segmentLength. For 3.7 px, num = 3 and step = 0.25, giving samples
     * at 0, 0.25, 0.5 and 0.75. Lengths under 1 px yield only s = 0, and parameter 1 itself is
     * never sampled.
     */
    private fun addInterpolatedPoints(segmentLength: Double) {
        val num = segmentLength.toInt() / 1
        val step = 1.0 / (num + 1)
        var s: Double = 0.0
        while (s < 1f) {
            val point = smoother.getPoint(s.toFloat())
            resultPoints += point
            s += step
        }
    }


    override fun initPaint(paint: Paint) {

        paint.apply {

            setDither(true)
            setAntiAlias(true)
            setStyle(Paint.Style.FILL)
            setStrokeCap(Paint.Cap.ROUND)
            setStrokeJoin(Paint.Join.ROUND)

        }
    }

    override fun needAddPoint(): Boolean {
        return true
    }

    /**
     * The segment length is measured from mLastTouchPathPoint to the current point. DOWN does not
     * touch the smoother, so the down point never becomes an interpolation node.
     */
    override fun customAddPoint(curTouchPathPoint: PathPoint, event: MotionEvent): List<PathPoint> {
        resultPoints.clear()

        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                orientation = -1
                curTouchPathPoint.width = curTouchPathPoint.width
            }

            MotionEvent.ACTION_MOVE -> {

                val segmentLength = hypot(
                    abs(curTouchPathPoint.x - mLastTouchPathPoint.x).toDouble(),
                    abs(curTouchPathPoint.y - mLastTouchPathPoint.y).toDouble()
                )

                // The first MOVE of a stroke seeds the smoother and empties inputPoints, so
                // orientation is judged only from this stroke's points.
                if (firstMove) {
                    firstMove = false
                    smoother.init(curTouchPathPoint)
                    inputPoints.clear()
                } else {
                    smoother.addNode(curTouchPathPoint)
                }
                addInterpolatedPoints(segmentLength.toDouble())
                inputPoints.add(curTouchPathPoint)

            }

            // The lifting point still extends the smoother and inputPoints before firstMove is
            // rearmed for the next stroke.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                firstMove = true

                val segmentLength = hypot(
                    abs(curTouchPathPoint.x - mLastTouchPathPoint.x).toDouble(),
                    abs(curTouchPathPoint.y - mLastTouchPathPoint.y).toDouble()
                )

                smoother.addNode(curTouchPathPoint)
                addInterpolatedPoints(segmentLength.toDouble())
                inputPoints.add(curTouchPathPoint)

            }
        }

        return resultPoints
    }

    override fun drawBySeg(): Boolean {
        return false
    }


    /**
     * Identical start and end points return at once, so a tap without movement draws nothing.
     */
    override fun drawPathByPoint(canvas: Canvas, last: PathPoint, curP: PathPoint, paint: Paint) {

        if (last.x == curP.x && last.y == curP.y){
            return
        }

        // Decide the orientation once from the first clearly moving pair of input points
        if (orientation == -1 && inputPoints.size > 2) {
            // Pairs that move along exactly one axis, or less than 2 px, are skipped. If every
            // pair is skipped, orientation stays -1 and the scan reruns on later calls. Examples:
            // a step of (6, 2) gives 0, (1, 3) gives 1, and a tie dx == dy gives 1.
            var idx = 0
            val len = inputPoints.size - 1
            while (len > idx) {
                idx++
                val dx = abs(inputPoints[idx].x - inputPoints[idx-1].x)
                val dy = abs(inputPoints[idx].y - inputPoints[idx-1].y)

                if (dx == 0f || dy == 0f){
                    continue
                }

                if (hypot(dx.toDouble(), dy.toDouble()) < 2){
                    continue
                }
                orientation = if (dx > dy) 0 else 1

                break
            }
        }

        // Segments that arrive before orientation is known are dropped, not kept for later
        // drawing.
        if (orientation == -1) {
            return
        }

        canvas.apply {
            // save and restore bracket the translate and rotate, so each segment starts from the
            // caller's canvas state.
            save()
            translate(last.x, last.y)

            if (orientation == 1) {
                rotate(90f)
            }
            val offsetX = (curP.x - last.x)
            val offsetY = (curP.y - last.y)
            // Thickness comes from the texture size and ignores the stroke width in PaintBean.
            val halfHeight = portraitBounds.height() / 2f
            val directionX = if (curP.x > last.x) 1 else -1
            val directionY = if (curP.y > last.y) 1 else -1

            // Each magnitude is at least 1, and a zero offset gets direction -1 because the sign
            // tests are strict. Orientation 0 keeps the offset, while orientation 1 maps it into
            // the rotated frame as (dy, -dx): dx = 5, dy = -2 gives (5, -2) or (-2, -5).
            val endY = abs(offsetX).coerceAtLeast(1f)
            val endX = abs(offsetY).coerceAtLeast(1f)
            val x = if (orientation == 1) directionY * endX else directionX * endY
            val y = if (orientation == 1) -directionX * endY else directionY * endX

            path.reset()
            if(orientation != -1){
                // Both branches outline the same parallelogram, with sides 2·halfHeight long at
                // the origin and at (x, y), in opposite vertex order. Under the 90° rotation those
                // sides lie horizontal on screen.
                path.moveTo(0f, -halfHeight)

                if (x > 0) {
                    path.lineTo(x, y - halfHeight)
                    path.lineTo(x, y + halfHeight)
                    path.lineTo(0f, halfHeight)
                } else {
                    path.lineTo(0f, halfHeight)
                    path.lineTo(x, y + halfHeight)
                    path.lineTo(x, y - halfHeight)
                }
                path.close()
                // fillPaint keeps defaultColor and defaultAlpha, which are set only in init.
                drawPath(path, fillPaint)
            }else{
                rotate(90f)
                strokeRect.set(last.x, last.y, last.x + landscapeBounds.width(), last.y + landscapeBounds.height())
                drawRect(strokeRect, texturePaint)
            }

            restore()
        }
    }

    /**
     * Sets the passed paint's colour from prop and applies the tint. Alpha is forced to 255
     * whatever prop.alpha holds.
     */
    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        paint.apply {
            setColor(prop.color)
            setAlpha(255)
            PenFactory.applyTint(this)
        }
    }

    override fun getPenType(): Int {
        return 33
    }


}
