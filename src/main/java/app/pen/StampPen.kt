/*
 * Draws strokes as trails of bitmap stamps chosen from six asset images. On touch, customAddPoint
 * resamples the motion through SmoothPointAlgorithm into interpolated points, each carrying a
 * random image index in its width field. The final batch marks its first point with width -1 as a
 * lift marker. drawPathPoints and drawPathByPoint stamp image pairs between consecutive points,
 * rotated along the segment and scaled from the brush width, while fadeCount dims the early
 * segments and those after the marker. The points list, fade counters, drawing flag and dstRect
 * are mutable fields, so an instance draws one stroke at a time.
 */
package app.pen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.EditBean
import com.transsion.tpen.data.bean.PaintBean
import com.transsion.tpen.data.bean.PathPoint
import com.transsion.tpen.pen.BasePen
import app.path.SmoothPointAlgorithm
import java.util.LinkedList
import java.util.Random
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max

class StampPen : BasePen() {
    /**
     * stampBitmaps and tailBitmaps read all six properties while the object is constructed, so
     * every asset loads when a StampPen is created. The lazy delegates only make later reads
     * return that same bitmap.
     */
    private val stampBitmap01 by lazy(StampLoader01)
    private val stampBitmap02 by lazy(StampLoader02)
    private val stampBitmap03 by lazy(StampLoader03)
    private val stampBitmap04 by lazy(StampLoader04)
    private val stampBitmap05 by lazy(StampLoader05)
    private val stampBitmap06 by lazy(StampLoader06)
    /**
     * Indexed by a point's width value, which isValidWidth accepts in the range 0 to 5.
     */
    private val stampBitmaps = arrayOf(
        stampBitmap01,
        stampBitmap02,
        stampBitmap03,
        stampBitmap04,
        stampBitmap05,
        stampBitmap06
    )
    /**
     * Edge and single-tap images; indices into this array come from the point's index modulo 3.
     */
    private val tailBitmaps = arrayOf(
        stampBitmap01,
        stampBitmap03,
        stampBitmap04,
    )


    override fun getPenType(): Int {
        return 1
    }

    override fun notCollectOriginalPoint(): Boolean {
        return true
    }

    override fun needAddPoint(): Boolean {
        return true
    }

    override fun collectPointSlop(): Int {
        return 1
    }

    /**
     * Each loader object is a no-argument function, so it can serve directly as a lazy
     * initializer.
     */
    object StampLoader01 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P01.png")
        }
    }

    object StampLoader02 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P02.png")
        }
    }

    object StampLoader03 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P03.png")
        }
    }

    object StampLoader04 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P04.png")
        }
    }

    object StampLoader05 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P05.png")
        }
    }

    object StampLoader06 : () -> Bitmap {
        override operator fun invoke(): Bitmap {
            return PenUtils.loadAssetBitmap("p1/P06.png")
        }
    }

    /**
     * fadeCount counts down once per drawn segment while positive, and fadeLength is the divisor
     * that turns it into an alpha factor.
     */
    private var fadeLength: Float = 50f
    private val baseFade: Float = 5f //衰减长度基础值
    private var fadeCount: Int = 0

    /**
     * Recomputed by updateStampRect to 60% of the stamp width, never below 1; a 40 px wide image
     * gives 24.
     */
    private var stampSpacing = 1
    private val stampRect = Rect()
    private val stampMatrix = Matrix()
    private val random = Random()
    private var stampScale = 1f
    private val maxStampWidth = PenUtils.dpToPx(20F)
    /**
     * Distance threshold passed to pathSampler on each ACTION_DOWN.
     */
    private var stepSize = PenUtils.dpToPx(3F)
    private val pathSampler = SmoothPointAlgorithm()
    /**
     * Reused output list, cleared on every customAddPoint; the returned list is this same
     * instance, so callers must use it before the next event.
     */
    private val points = LinkedList<PathPoint>()

    /**
     * Runs after the properties above in declaration order, so the stamp bitmaps already exist
     * when stampRect and stampSpacing are set.
     */
    init {
        updateStampRect()
    }

    /**
     * Compares the raw action value, so pointer-down and pointer-up events of extra fingers match
     * no branch and return an empty list. ACTION_DOWN restarts the sampler, sets a fade of five
     * segments and re-enables the single stamp. ACTION_MOVE returns nothing until the sampler
     * reports enough movement to interpolate.
     */
    override fun customAddPoint(
        curTouchPathPoint: PathPoint,
        event: MotionEvent
    ): MutableList<PathPoint> {
        this.points.clear()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                curTouchPathPoint.width = random.nextInt(stampBitmaps.size - 1).toFloat()
                pathSampler.init(curTouchPathPoint)
                pathSampler.setThreshold(stepSize)
                fadeLength = baseFade
                fadeCount = fadeLength.toInt()
                drawing = true
            }

            MotionEvent.ACTION_MOVE -> {
                curTouchPathPoint.width = random.nextInt(stampBitmaps.size - 1).toFloat()
                val interpolate = pathSampler.update(curTouchPathPoint)
                if (!interpolate) {
                    return points
                }
                val totalDistance = pathSampler.getDistance()
                addInterpolatedPoints(totalDistance)
            }

            MotionEvent.ACTION_UP -> {
                drawing = false
                pathSampler.addMidpoint(curTouchPathPoint)
                val totalDistance = pathSampler.getDistance()
                addInterpolatedPoints(totalDistance)
                //抬起点标记
                points[0].width = -1f
                // addInterpolatedPoints always adds at least five points, so the marker on
                // points[0] has a point to land on. Width -1 also fails isValidWidth, so that
                // segment picks random images. Fading over size + 1 segments lets alpha fall
                // across the whole final batch; with 9 points the ratios run from 9/10 down to
                // 1/10.
                fadeLength = points.size.toFloat() + 1
                fadeCount = fadeLength.toInt()
            }

            MotionEvent.ACTION_CANCEL -> {
                drawing = false
            }
        }
        return points
    }

    private fun addInterpolatedPoints(distance: Double) {
        // The count is distance / spacing + 1, held between 5 and 50. For example, 100 px at
        // spacing 24 gives 5.17, which becomes 5, and 2000 px gives 50. Samples use t = i / count,
        // so t = 1 itself is never emitted.
        val interpolationCount = (distance.toFloat() / stampSpacing + 1).coerceAtLeast(5F).coerceAtMost(50F).toInt()
        if (interpolationCount > 0) {
            for (i in 0 until interpolationCount) {
                val interpolatedPoint = pathSampler.getPoint((i * 1f) / interpolationCount)
                interpolatedPoint.width = random.nextInt(stampBitmaps.size - 1).toFloat()
                points.add(interpolatedPoint)
            }
        }
    }

    /**
     * Allows one single-point stamp per stroke; drawStamp, ACTION_UP and ACTION_CANCEL clear it,
     * while ACTION_DOWN and drawPathPoints set it.
     */
    private var drawing = true

    /**
     * stampScale follows the ratio of brush width to the 20 dp maximum, passed through
     * PenUtils.clamp with 0.6. The tint recolors the stamp bitmaps in the brush color.
     */
    override fun customizeDrawPaint(paint: Paint, prop: PaintBean) {
        paint.setColor(prop.color)
        paint.setAlpha(prop.alpha)
        stampScale = PenUtils.clamp(prop.width / maxStampWidth, 0.6F)
        PenFactory.applyTint(paint)
    }

    override fun drawBySeg(): Boolean {
        return true
    }

    override fun drawPathByPoint(
        canvas: Canvas,
        last: PathPoint,
        curP: PathPoint,
        paint: Paint
    ) {
        //绘制的定格点
        if (last.x == curP.x && last.y == curP.y) {
            drawStamp(last, canvas, paint)
            return
        }

        // Equal points end in a single stamp above. Otherwise the canvas moves to last, turns to
        // the segment angle and scales, and steps + 1 image pairs are drawn along the local x axis
        // at stampSpacing intervals. For example, distance 50 at spacing 24 gives steps 2 and
        // pairs at x = 0, 24 and 48.
        val dx = curP.x - last.x
        val dy = curP.y - last.y
        val distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val steps = (distance / stampSpacing).toInt()
        val angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()))

        canvas.save()
        stampMatrix.reset()
        val originalAlpha = paint.getAlpha()
        // With fadeLength 5, successive segments use ratios 0.8, 0.6, 0.4, 0.2 and 0.0 before
        // PenUtils.clamp bounds them by 0.2 and 0.8. Later segments keep the paint's full alpha.
        if (fadeCount > 0) {
            fadeCount--
            val fadeAlpha = PenUtils.clamp(fadeCount / fadeLength, 0.2F, 0.8F)
            paint.setAlpha((originalAlpha * (fadeAlpha)).toInt())
        }
        canvas.translate(last.x, last.y)
        canvas.rotate(angle.toFloat())
        canvas.scale(stampScale, stampScale)

        // 绘制印章
        for (i in 0..steps) {
            // The tail image sits above the axis. Its top is -h/2 × (tailVar / 3) - 0.15h, so with
            // h = 40 and tailVar 2 it is about -19.3.
            val tailVar =
                if (isValidWidth(last)) last.width.toInt() % tailBitmaps.size else random.nextInt(
                    tailBitmaps.size - 1
                )
            val left = i * stampSpacing - stampRect.width() * 0.0f //定位图片在圆环的位置
            val top = -stampRect.height() / 2f * (tailVar / 3F) - stampRect.height() / 2f * 0.3f
            dstRect.set(
                left,
                top,
                left + stampRect.width(),
                top + stampRect.height()
            )
            canvas.drawBitmap(
                tailBitmaps[tailVar],
                stampRect,
                dstRect,
                paint
            )

            // The main image uses the full index into six images and sits below the axis. Its top
            // is h/2 × (maxVar / 3), so maxVar 3 places it at 20 for h = 40.
            val maxVar =
                if (isValidWidth(last)) last.width.toInt() else random.nextInt(stampBitmaps.size - 1)
            val top2 = stampRect.height() / 2f * (maxVar / 3F)
            dstRect.set(
                left,
                top2,
                left + stampRect.width(),
                top2 + stampRect.height()
            )
            canvas.drawBitmap(stampBitmaps[maxVar], stampRect, dstRect, paint)
        }
        // Restores alpha so the fade does not carry into the next segment; canvas.restore undoes
        // the translate, rotate and scale.
        paint.setAlpha(originalAlpha)
        canvas.restore()
    }

    /**
     * Destination rectangle reused by drawPathByPoint and drawStamp.
     */
    private val dstRect = RectF()

    /**单个印纹*/
    fun drawStamp(
        last: PathPoint,
        canvas: Canvas,
        paint: Paint
    ) {
        // Calls the base drawPoint every time, but draws only while drawing is true and then
        // clears it. Repeated identical points therefore leave a single centered tail image,
        // scaled around the point.
        super.drawPoint(last)
        if (!drawing) {
            return
        }
        drawing = false
        val downVar =
            if (isValidWidth(last)) last.width.toInt() % tailBitmaps.size else random.nextInt(
                tailBitmaps.size - 1
            )
        dstRect.set(
            last.x - stampRect.width() / 2f,
            last.y - stampRect.height() / 2f,
            last.x + stampRect.width() / 2f,
            last.y + stampRect.height() / 2f
        )
        canvas.save()
        canvas.scale(stampScale, stampScale, last.x, last.y)
        canvas.drawBitmap(
            tailBitmaps[downVar],
            stampRect,
            dstRect,
            paint
        )
        canvas.restore()
    }

    /**
     * Accepts widths from 0 up to but excluding 6, so the -1 lift marker and out-of-range values
     * select random images instead.
     */
    private fun isValidWidth(last: PathPoint): Boolean {
        return last.width in 0F..<stampBitmaps.size.toFloat()
    }

    /** 绘制操作过的印纹 */
    override fun drawOperatedEdit(canvas: Canvas, editBean: EditBean) {
        // Resets the fade before a stored stroke is drawn, so its first segments dim the same way
        // a live stroke's do.
        fadeLength = baseFade
        fadeCount = fadeLength.toInt()
        super.drawOperatedEdit(canvas, editBean)
    }

    private fun updateStampRect() {
        // The first image's size is used as the source rectangle for all six images.
        stampRect.set(0, 0, stampBitmap01.width, stampBitmap01.height)
        stampSpacing = (max((stampRect.width() * 0.6f), 1f)).toInt()
    }


    override fun drawPathPoints(
        canvas: Canvas,
        pathPointList: LinkedList<PathPoint>,
        paint: Paint
    ) {
        // Re-enables the single stamp, then walks consecutive pairs, keeping the previous point in
        // mAssistPathPoint. Skipped points draw nothing but still become the previous point. When
        // the previous point carries the lift marker, the fade restarts over the points that
        // remain; for example, size 20 with the marker at index 10 gives fadeLength 10.
        drawing = true

        // 如果路径点太少，不处理
        if (pathPointList.size < 2) {
            return
        }
        val mAssistPathPoint = this.mAssistPathPoint
        val firstPoint = pathPointList[0]
        mAssistPathPoint.set(firstPoint)

        val size = pathPointList.size
        for (i in 1..<size) {
            val point = pathPointList[i]
            if (!point.skip) {
                if (mAssistPathPoint.width == -1F) { //抬起点标记
                    fadeLength = pathPointList.size.toFloat() - i + 1
                    fadeCount = fadeLength.toInt()
                }
                drawPathByPoint(
                    canvas,
                    mAssistPathPoint,
                    point,
                    paint
                )
            }
            mAssistPathPoint.set(point)
        }
    }


    override fun initPaint(paint: Paint) {
        // Turns anti-aliasing and dithering off; the 1 px round stroke settings apply to paint
        // that stampBitmaps are drawn with.
        paint.isAntiAlias = false
        paint.setDither(false)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStrokeWidth(1f)
    }

}
