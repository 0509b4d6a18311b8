/*
 * The four edge positions of the crop rectangle live on the CropEdge enum constants, so every
 * instance of this view shares them. resetCrop recomputes imageRect from the drawable's intrinsic
 * size and the image matrix, then aligns every edge to it whenever the drawable or the layout
 * changes. A touch grabs the nearest edge within TOUCH_RADIUS and hands it each move; onDraw
 * shades the picture outside the rectangle and outlines it. croppedImage maps the edge positions
 * back from view pixels to bitmap pixels.
 */
package com.cylerex.camera.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import crop.CropEdge
import kotlin.math.abs

/**
 * Shows a picture with a crop rectangle over it. The rectangle is held by [CropEdge] in view
 * coordinates and starts over the whole picture; a drag moves the edge nearest to the touch.
 * In [State.RESULT] the picture is shown without the rectangle.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    enum class State { NORMAL, RESULT }

    var state = State.NORMAL
        set(value) {
            field = value
            invalidate()
        }

    /** Where the picture lies in the view. */
    private val imageRect = RectF()
    private var touchedEdge: CropEdge? = null
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }
    /**
     * An alpha of 0x88 darkens the picture outside the crop by a little over half.
     */
    private val shadePaint = Paint().apply { color = 0x88000000.toInt() }

    init {
        // FIT_CENTER scales the picture uniformly and centers it, which resetCrop and the single
        // scale factor in croppedImage both depend on.
        scaleType = ScaleType.FIT_CENTER
    }

    /** The part of the picture inside the crop rectangle, at the picture's own resolution. */
    val croppedImage: Bitmap?
        get() {
            val bitmap = drawable?.toBitmap() ?: return null
            // An empty rect means no drawable area has been laid out yet.
            if (imageRect.isEmpty) return null
            // One factor serves both axes because the scale is uniform: a 2000-pixel-wide bitmap
            // shown 500 px wide gives 4, so an edge 100 px right of imageRect.left maps to column
            // 400.
            val scale = bitmap.width / imageRect.width()
            val left = ((CropEdge.LEFT.position - imageRect.left) * scale).toInt().coerceIn(0, bitmap.width - 1)
            val top = ((CropEdge.TOP.position - imageRect.top) * scale).toInt().coerceIn(0, bitmap.height - 1)
            // Right and bottom are kept at least one pixel past left and top, so createBitmap gets
            // a positive size inside the bitmap.
            val right = ((CropEdge.RIGHT.position - imageRect.left) * scale).toInt().coerceIn(left + 1, bitmap.width)
            val bottom = ((CropEdge.BOTTOM.position - imageRect.top) * scale).toInt().coerceIn(top + 1, bitmap.height)
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
        }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // A new picture sets the rectangle back to cover all of it.
        resetCrop()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only a change in size or position resets the crop, so other layout passes keep the
        // user's rectangle.
        if (changed) resetCrop()
    }

    private fun resetCrop() {
        val d = drawable ?: return
        // Called from the super constructor before the fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (imageRect == null) return
        imageRect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        // imageMatrix holds the FIT_CENTER scaling and centering, mapping the drawable's bounds to
        // where it is drawn; padding is added after because the matrix works inside the padded
        // area.
        imageMatrix.mapRect(imageRect)
        imageRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        // Since the edges are enum state, aligning them here also moves the rectangle any other
        // CropImageView draws.
        CropEdge.values().forEach { it.alignTo(imageRect) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state != State.NORMAL || drawable == null) return
        val l = CropEdge.LEFT.position
        val t = CropEdge.TOP.position
        val r = CropEdge.RIGHT.position
        val b = CropEdge.BOTTOM.position
        // Four bands: full width above and below the crop, then left and right strips between
        // them, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint)
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, t, l, b, shadePaint)
        canvas.drawRect(r, t, imageRect.right, b, shadePaint)
        canvas.drawRect(l, t, r, b, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches pass on when disabled, in RESULT state or with no picture.
        if (!isEnabled || state != State.NORMAL || drawable == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedEdge = nearestEdge(event.x, event.y)
                // The gesture is claimed only when an edge is near, so a touch far from every edge
                // gets no further events.
                return touchedEdge != null
            }
            MotionEvent.ACTION_MOVE -> touchedEdge?.let {
                // Each move hands the grabbed edge the touch point and the picture bounds, then
                // the view redraws.
                it.clampTo(event.x, event.y, imageRect, SNAP_RADIUS, 1f)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchedEdge = null
        }
        return true
    }

    private fun nearestEdge(x: Float, y: Float): CropEdge? {
        val distances = mapOf(
            CropEdge.LEFT to abs(x - CropEdge.LEFT.position),
            CropEdge.TOP to abs(y - CropEdge.TOP.position),
            CropEdge.RIGHT to abs(x - CropEdge.RIGHT.position),
            CropEdge.BOTTOM to abs(y - CropEdge.BOTTOM.position)
        )
        // Each edge is measured on its own axis only: a touch at x 110 with LEFT at 100 picks LEFT
        // at distance 10 if no other edge is closer, within the 48-pixel radius.
        return distances.minByOrNull { it.value }?.takeIf { it.value <= TOUCH_RADIUS }?.key
    }

    private companion object {
        const val TOUCH_RADIUS = 48f
        const val SNAP_RADIUS = 6f
    }
}
