/*
 * Draws and sizes a round capture button by handing onDraw and onMeasure to whichever inner state
 * object is active, and setState swaps that state. The camera and result states draw concentric
 * discs through the shared drawButton helper, while the crop state centers an icon drawable.
 * ShrinkAnimation rewrites the scale and paintAlpha fields on each frame and posts an invalidate,
 * so the next drawButton call shows a smaller, fainter button. The states are inner classes
 * because they read the view's resources, measured size and icon.
 */
package com.cylerex.camera.translate.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import com.cylerex.camera.translate.R
import state.CaptureState

/**
 * Custom view that hands drawing and measuring to the current CaptureState. A null state draws
 * nothing and falls back to the default View measuring.
 */
class CaptureButton : View {

    /**
     * One paint is reused for every circle, so color and alpha are reset before each drawCircle to
     * keep values from leaking between circles.
     */
    val paint = Paint()
    /**
     * Radius multiplier read by drawButton: 1 is full size, and ShrinkAnimation lowers it to 0.75
     * at the end.
     */
    var scale = 1f
    /**
     * Alpha applied to every circle: ShrinkAnimation lowers it from 255 to 128 at the end, because
     * 255 - (0.5 * 255).toInt() = 255 - 127.
     */
    var paintAlpha = 255
    val shrinkAnimation = ShrinkAnimation()
    val cameraState = CameraState()
    val cropState = CropState()
    val resultState = ResultState()
    /**
     * Starts in the camera state, so the first measure and draw use the camera layout.
     */
    private var state: CaptureState? = cameraState
    private var icon: Drawable? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        paint.isAntiAlias = true
        // Bounds start at (0,0) with the icon's intrinsic size, and CropState moves the canvas to
        // center it.
        icon = context.getDrawable(R.drawable.capture_button_icon)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // The background that is already set becomes the ripple's content layer, and the ripple
        // color comes from the capture_button_ripple color resource.
        background = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.capture_button_ripple)), background, null)
    }

    override fun onDraw(canvas: Canvas) {
        state?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each state sets its own fixed size; only a null state falls back to the default View
        // measuring.
        state?.measure(widthMeasureSpec, heightMeasureSpec) ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setState(newState: CaptureState?) {
        // requestLayout is needed because the result state measures to a different dimension than
        // the camera and crop states.
        state = newState
        requestLayout()
    }

    inner class CameraState : CaptureState {
        override fun draw(canvas: Canvas) {
            drawButton(this@CaptureButton, canvas)
        }

        override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Ignores the parent's specs and always takes the square capture_button_size.
            setMeasuredSize(this@CaptureButton, makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_size), EXACTLY), makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_size), EXACTLY))
        }
    }

    inner class ResultState : CaptureState {
        override fun draw(canvas: Canvas) {
            drawButton(this@CaptureButton, canvas)
        }

        override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredSize(this@CaptureButton, makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_result_size), EXACTLY), makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_result_size), EXACTLY))
        }
    }

    inner class CropState : CaptureState {
        override fun draw(canvas: Canvas) {
            // Example: a view 100 wide with a 40-wide icon gives x = 50 - 20 = 30.
            val x = measuredWidth / 2 - (icon?.intrinsicWidth ?: 0) / 2
            val y = measuredHeight / 2 - (icon?.intrinsicHeight ?: 0) / 2
            // A negative offset (icon larger than the view) lets the icon overhang both edges evenly.
            canvas.translate(x.toFloat(), y.toFloat())
            icon?.draw(canvas)
        }

        override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredSize(this@CaptureButton, makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_size), EXACTLY), makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.capture_button_size), EXACTLY))
        }

    }

    inner class ShrinkAnimation : Animation() {
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // These are set in initialize, which runs before the first frame is applied.
            duration = 50
            fillAfter = true
            interpolator = LinearInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // Example at interpolatedTime 0.5: alpha = 255 - 63 = 192 and scale = 0.875.
            paintAlpha = 255 - (interpolatedTime * 0.5 * 255).toInt()
            scale = 1 - 0.25f * interpolatedTime
            // postInvalidate can be called from any thread and makes onDraw read the updated
            // fields.
            postInvalidate()
        }
    }

    companion object {
        /**
         * Gives the inner state classes one helper for setting the measured size.
         */
        fun setMeasuredSize(button: CaptureButton, width: Int, height: Int) {
            button.setMeasuredDimension(width, height)
        }

        // Draws a white disc, a colored ring inside it and a smaller white disc in the middle
        fun drawButton(button: CaptureButton, canvas: Canvas) {
            with(button) {
                paint.color = Color.WHITE
                paint.alpha = paintAlpha
                // Example: with height 100 and scale 1, the radii are 50, 42 and 34. At scale 0.75
                // they are 37.5, 31.5 and 25.5.
                val cx = measuredHeight / 2f
                val cy = measuredHeight / 2f
                val r = measuredHeight / 2f * scale
                canvas.drawCircle(cx, cy, r, paint)
                paint.color = ContextCompat.getColor(context, R.color.capture_button_ring)
                paint.alpha = paintAlpha
                canvas.drawCircle(cx, cy, r - 8f * scale, paint)
                paint.color = Color.WHITE
                paint.alpha = paintAlpha
                canvas.drawCircle(cx, cy, r - 8f * scale - 8f * scale, paint)
            }
        }
    }

}
