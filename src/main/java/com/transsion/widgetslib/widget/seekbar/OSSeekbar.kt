/*
 * Draws a horizontal slider and handles its touch input in two looks. The HiOS style is chosen by
 * Utils.IS_HIOS or the onlyHiOS attribute: its round thumb fades away while touched and its track
 * widens. The default style has a pill-shaped thumb that stretches while dragged. ConfigBuilder
 * gathers theme-derived sizes and colours, and applyConfig turns them into the pixel geometry that
 * onMeasure and the two draw methods read. Touch handlers move thumbX, a pixel position, directly,
 * through ValueAnimators or through SpringValue instances stepped in onDraw, and derive
 * progressValue from it with pixelToValue; when no touch or animation is active, onDraw instead
 * recomputes thumbX from progressValue. onMeasure has to run before drawing or touch handling,
 * because it sets trackStart, trackEnd, trackLength and centerY.
 */
package com.transsion.widgetslib.widget.seekbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.transsion.widgetslib.util.Utils
import app.anim.CubicBezierInterpolator as BezierInterpolator
import log.Logger
import res.AttrRes
import app.res.ColorRes
import app.res.DimenIds
import app.res.StyleRes
import app.res.StyleableRes
import spring.SpringValue
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

/**
 * Custom View that keeps progress both as a value (progressValue within minValue..maxValue) and as
 * a pixel centre (thumbX within trackStart..trackEnd), converting between the two with valueRange
 * and trackLength.
 */
open class OSSeekbar @JvmOverloads constructor(mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attributeSet, defStyleAttr) {
    companion object {
        private val logTag: String = OSSeekbar::class.java.simpleName

        /**
         * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this scales by the system display density and
         * truncates: 3dp at density 2.75 gives 8.25, returned as 8. It reads
         * Resources.getSystem(), not the view's context, so display metrics overridden in a
         * context do not apply here.
         */
        fun dpToPx(f: Int): Int {
            return TypedValue.applyDimension(1, f.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }
    }

    /**
     * Current half width of the default-style inner pill; it rests at thumbInHalfWidth and is
     * stretched towards thumbInMaxRadius by drags, springs and animators.
     */
    private var thumbRadius = 0.0f
    private var thumbInMaxScale = 0.0f
    private var thumbOuterRadius = 0.0f
    private var thumbRadiusBase = 0.0f
    private var thumbMaxScaleRatio = 0.0f
    private var animStartProgress = 0.0f
    private var animEndProgress = 0.0f
    /**
     * Radii for the progress animation: the thumb goes from animStartThumb to animTargetThumb in
     * the first half and from there to animEndThumb in the second.
     */
    private var animStartThumb = 0.0f
    private var animTargetThumb = 0.0f
    private var animEndThumb = 0.0f
    private var animStartTrackWidth = 0.0f
    /**
     * False while the HiOS move animation hides the thumb and widens the track, true while it
     * restores the thumb and narrows the lines back.
     */
    private var animReversed = false
    private var dragStartX = 0.0f
    private var trackColor = 0
    private var secondTrackColor = 0
    private var thumbInsideDisabledColorHios = 0
    private var thumbOutColor = 0
    private var thumbInsideColor = 0
    private var thumbAlpha = 255
    /**
     * Selects the stretch direction in drawDefaultStyle; it starts at 0 and both assignments in
     * this class set 1.
     */
    private var thumbMode = 0
    /**
     * True from an accepted ACTION_DOWN until the gesture ends; while it is set, onDraw stops
     * deriving thumbX from progressValue.
     */
    private var touchEnabled = false
    private var secondTrackColorDisable = 0
    private var thumbOutColorDisable = 0
    private var thumbInsideColorDisable = 0
    private val mContext: Context = mContext
    private var minValue = 0.0f
    private var maxValue = 0.0f
    private var progressValue = 0.0f
    private var trackWidth = 0.0f
    private var secondTrackWidth = 0.0f
    private var trackWidthCurrent = 0.0f
    private var secondTrackWidthCurrent = 0.0f
    private var trackWidthMax = 0.0f
    private var valueRange = 0.0f
    /**
     * Pixel x of the thumb centre, the value both draw methods and all touch paths work with.
     */
    private var thumbX = 0.0f
    private var centerY = 0.0f
    private var trackLength = 0.0f
    private var lastTouchX = 0.0f
    /**
     * trackStart and trackEnd are inset from the padding by thumbOuterRadius in onMeasure, so a
     * thumb centred on either end still fits inside the view.
     */
    private var trackStart = 0.0f
    private var trackEnd = 0.0f
    private var touchDownX = 0.0f
    private var dragDistance = 0.0f
    private var thumbRingWidth = 0.0f
    private var thumbInHalfWidth = 0.0f
    private var thumbInMaxRadius = 0.0f
    private var thumbBaseRadius = 0.0f
    private var touchOnThumb = false
    /**
     * Set while a progress or move animator runs; like touchEnabled it stops onDraw from
     * overwriting thumbX.
     */
    private var animationRunning = false
    private var touchMoved = false
    private var dragging = false
    private var thumbRadiusAnimator: ValueAnimator? = null
    private var thumbScaleAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var configBuilder: ConfigBuilder? = null
    private var leftIconView: ImageView? = null
    private var rightIconView: ImageView? = null
    /**
     * Height factor of the default thumb, animated from 1 up to thumbInMaxScale when a drag starts
     * and back to 1 on release.
     */
    private var thumbScaleAnim = 1.0f
    private var thumbSizeFactor = 1.0f
    /**
     * HiOS thumb visibility from 0 (hidden) to 1 (full size); it scales the drawn radius and the
     * inner circle's alpha.
     */
    private var thumbScaleFactor = 1.0f
    private var thumbScaleFrom = 1.0f
    /**
     * Springs used by default-style drags, one for thumbRadius and one for thumbX; advanceSprings
     * steps them once per frame.
     */
    private val thumbSpring = SpringValue()
    private val progressSpring = SpringValue()
    private var onlyHiOSStyle = false
    private var noThumb = false
    private var thumbDrawable: Drawable? = null
    private val trackPaint = Paint()
    private val thumbPaint = Paint()

    /**
     * Holds a full set of seekbar sizes and colours, filled from theme attributes with dp
     * fallbacks when a seekbar is given; apply pushes them into that seekbar through applyConfig.
     */
    class ConfigBuilder(val osWideSeekbarNew: OSSeekbar?) {
        private var seekbarRef: WeakReference<OSSeekbar>? = null
        var min: Float = 0.0f
        var max: Float = 0.0f
        var progress: Float = 0.0f
        var trackColor: Int = 0
        var secondTrackColor: Int = 0
        var secondTrackColorDisable: Int = 0
        var trackWidth: Int = 0
        var secondTrackWidth: Int = 0
        var trackWidthMax: Int = 0
        var thumbOutColor: Int = 0
        var thumbOutColorDisable: Int = 0
        var thumbInsideColor: Int = 0
        var thumbInsideColorDisable: Int = 0
        var thumbInWidth: Int = 0
        var thumbOutWidth: Int = 0
        var thumbInMaxWidth: Int = 0
        var thumbInMaxScal: Float = 0.0f
        var thumbOutMaxScal: Float = 0.0f
        var thumbHeightHios: Float = 0.0f
        @DrawableRes
        var leftIcon: Int = 0
        @DrawableRes
        var rightIcon: Int = 0
        var thumbInsideUnAbleColorHios: Int = 0

        init {
            if (this.osWideSeekbarNew != null) {
                this.seekbarRef = WeakReference(this.osWideSeekbarNew)
                this.min = 0.0f
                this.max = 100.0f
                this.progress = 0.0f
                this.trackWidth = Utils.getAttrDimen(AttrRes.seekbarTrackWidth, dpToPx(3), this.osWideSeekbarNew.mContext)
                this.secondTrackWidth = Utils.getAttrDimen(AttrRes.seekbarSecondTrackWidth, dpToPx(3), this.osWideSeekbarNew.mContext)
                this.trackWidthMax = Utils.getAttrDimen(AttrRes.seekbarTrackWidthMax, dpToPx(3), this.osWideSeekbarNew.mContext)
                this.trackColor = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarTrackColor, ColorRes.seekbarTrack)
                this.secondTrackColor = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarSecondTrackColor, ColorRes.seekbarSecondTrack)
                this.thumbOutColor = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarSecondTrackColor, ColorRes.seekbarSecondTrack)
                this.thumbInsideColor = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarThumbInsideColor, ColorRes.seekbarThumbInside)
                this.thumbInWidth = Utils.getAttrDimen(AttrRes.seekbarThumbInWidth, dpToPx(8), this.osWideSeekbarNew.mContext)
                this.thumbOutWidth = Utils.getAttrDimen(AttrRes.seekbarThumbOutWidth, dpToPx(14), this.osWideSeekbarNew.mContext)
                this.thumbInMaxWidth = dpToPx(20)
                // These scales combine with the widths to give the grown thumb size: with the 8dp
                // and 14dp fallbacks at density 1, 14 × 1.142857 = 16 and 8 × 1.25 = 10.
                this.thumbInMaxScal = 1.25f
                this.thumbOutMaxScal = 1.142857f
                this.secondTrackColorDisable = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarDisableColor, ColorRes.seekbarDisable)
                // The outer ring shares the disabled colour of the filled track.
                this.thumbOutColorDisable = this.secondTrackColorDisable
                this.thumbInsideColorDisable = Utils.getAttrColor(this.osWideSeekbarNew.mContext, AttrRes.seekbarThumbInsideDisableColor, ColorRes.seekbarThumbInsideDisable)
                loadThumbHeight(this.osWideSeekbarNew)
            }
        }

        // Pushes this configuration to the seekbar if it is still alive.
        fun apply() {
            if (seekbarRef!!.get() != null) {
                seekbarRef!!.get()!!.applyConfig(this)
            }
        }

        // Read as a truncated pixel offset from the seekbar's own resources; only init loads it,
        // applyThemeStyle does not.
        private fun loadThumbHeight(seekbar: OSSeekbar) {
            this.thumbHeightHios = (seekbar.context.resources.getDimensionPixelOffset(DimenIds.seekbarThumbHeightHios)).toFloat()
        }

        // Reloads the defaults from the HiOS seekbar theme.
        fun applyThemeStyle(): ConfigBuilder {
            // Resets min, max and progress to 0, 100 and 0 and re-reads colours and sizes through
            // a ContextThemeWrapper over the HiOS seekbar style, so they come from that style
            // rather than the activity theme. thumbInMaxScal, thumbOutMaxScal, thumbHeightHios and
            // the icon ids keep their current values.
            if (this.osWideSeekbarNew != null) {
                this.seekbarRef = WeakReference(this.osWideSeekbarNew)
                this.min = 0.0f
                this.max = 100.0f
                this.progress = 0.0f
                val contextThemeWrapper = ContextThemeWrapper(this.osWideSeekbarNew.mContext, StyleRes.seekbarHiOSTheme)
                this.trackWidth = Utils.getAttrDimen(AttrRes.seekbarTrackWidth, dpToPx(3), contextThemeWrapper)
                this.secondTrackWidth = Utils.getAttrDimen(AttrRes.seekbarSecondTrackWidth, dpToPx(3), contextThemeWrapper)
                this.trackWidthMax = Utils.getAttrDimen(AttrRes.seekbarTrackWidthMax, dpToPx(3), contextThemeWrapper)
                this.trackColor = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarTrackColor, ColorRes.seekbarTrack)
                this.secondTrackColor = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarSecondTrackColor, ColorRes.seekbarSecondTrack)
                this.thumbOutColor = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarSecondTrackColor, ColorRes.seekbarSecondTrack)
                this.thumbInsideColor = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarThumbInsideColor, ColorRes.seekbarThumbInside)
                this.thumbInWidth = Utils.getAttrDimen(AttrRes.seekbarThumbInWidth, dpToPx(8), contextThemeWrapper)
                this.thumbOutWidth = Utils.getAttrDimen(AttrRes.seekbarThumbOutWidth, dpToPx(14), contextThemeWrapper)
                this.thumbInMaxWidth = dpToPx(20)
                this.secondTrackColorDisable = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarDisableColor, ColorRes.seekbarDisable)
                this.thumbOutColorDisable = this.secondTrackColorDisable
                this.thumbInsideColorDisable = Utils.getAttrColor(contextThemeWrapper, AttrRes.seekbarThumbInsideDisableColor, ColorRes.seekbarThumbInsideDisable)
            }
            return this
        }
    }

    interface OnProgressChangedListener

    /**
     * apply reaches applyConfig, which sets configBuilder to null, so the HiOS call below gets a
     * fresh builder. The XML min, max and progress are read after both applies and overwrite the
     * builder's 0, 100 and 0, so the normalizeValues call near the end repairs whatever
     * combination the attributes give.
     */
    init {
        getConfigBuilder().apply()
        val obtainStyledAttributes = mContext.obtainStyledAttributes(attributeSet, StyleableRes.OSSeekbar, defStyleAttr, 0)
        onlyHiOSStyle = obtainStyledAttributes.getBoolean(StyleableRes.onlyHiOS, false)
        if (onlyHiOSStyle) {
            getConfigBuilder().applyThemeStyle().apply()
            noThumb = obtainStyledAttributes.getBoolean(StyleableRes.noThumb, false)
        }
        minValue = obtainStyledAttributes.getFloat(StyleableRes.min, 0.0f)
        maxValue = obtainStyledAttributes.getFloat(StyleableRes.max, 100.0f)
        // Progress falls back to the min just read, so a layout that sets only min starts at that
        // min.
        progressValue = obtainStyledAttributes.getFloat(StyleableRes.progress, minValue)
        this.setEnabled(obtainStyledAttributes.getBoolean(StyleableRes.enabled, isEnabled))
        thumbDrawable = obtainStyledAttributes.getDrawable(StyleableRes.thumb)
        // Colours are overridden only when the attribute is present, otherwise the theme colours
        // stay; the setters redraw only on a change.
        if (obtainStyledAttributes.hasValue(StyleableRes.trackColor)) {
            setTrackColor(obtainStyledAttributes.getColor(StyleableRes.trackColor, trackColor))
        }
        if (obtainStyledAttributes.hasValue(StyleableRes.secondTrackColor)) {
            setSecondTrackColor(obtainStyledAttributes.getColor(StyleableRes.secondTrackColor, secondTrackColor))
        }
        obtainStyledAttributes.recycle()
        trackPaint.isAntiAlias = true
        trackPaint.strokeCap = Paint.Cap.ROUND
        trackPaint.setTextAlign(Paint.Align.CENTER)
        thumbPaint.isAntiAlias = true
        thumbPaint.isDither = true
        thumbPaint.strokeCap = Paint.Cap.ROUND
        thumbPaint.setTextAlign(Paint.Align.CENTER)
        progressSpring.setMaxSpeedFractor(0.25f)
        progressSpring.setMinSpeedFractor(0.25f)
        normalizeValues()
        // Under right-to-left layout the view is turned 180 degrees, which mirrors both drawing
        // and the local touch coordinates the view receives, so the fill runs from the right with
        // no separate RTL arithmetic. A rotation already set is left alone.
        if (Utils.isRtl() && getRotation() == 0.0f) {
            setRotation(180.0f)
        }
    }

    /**
     * Height the thumb needs. HiOS: the outer diameter, e.g. (4 + 3) × 2 = 14px with the fallback
     * widths at density 1. Default: the fully grown thumb, (4 × 1.25 + 3 × 1) × 2 = 16px, or the
     * track width if larger. In HiOS style thumbOuterRadius is the value from the previous
     * onMeasure, because onMeasure calls this before recomputeThumbRadius.
     */
    private fun contentHeight(): Int {
        return if (isHiOSStyle()) {
            (thumbOuterRadius * 2.0f).toInt()
        } else {
            return max(((thumbBaseRadius * thumbInMaxScale + thumbRingWidth * thumbMaxScaleRatio) * 2.0f).toInt().toDouble(), trackWidth.toDouble()).toInt()
        }
    }

    private fun currentSecondTrackColor(): Int {
        return if (isEnabled) secondTrackColor else secondTrackColorDisable
    }

    /**
     * Half width of the touch target used on ACTION_DOWN to set touchOnThumb: the default style
     * uses the grown size, 4 × 1.25 + 3 × 1 = 8px with the fallback widths, while HiOS uses only
     * the inner half width.
     */
    private fun thumbHalfSizeOnTouchDown(): Float {
        return if (isHiOSStyle()) {
            thumbInHalfWidth
        } else thumbInHalfWidth * thumbInMaxScale + thumbRingWidth * thumbMaxScaleRatio
    }

    private fun currentThumbInSideColor(): Int {
        return if (isEnabled) thumbInsideColor else thumbInsideColorDisable
    }

    private fun currentThumbOutColor(): Int {
        return if (isEnabled) thumbOutColor else thumbOutColorDisable
    }

    /**
     * Draws the full track, the filled part up to thumbX and, unless noThumb is set, either the
     * thumbDrawable or a two-circle thumb; thumbScaleFactor shrinks and fades the thumb.
     */
    private fun drawHiOSStyle(canvas: Canvas) {
        val f = trackStart
        val f2 = trackEnd
        val f3 = centerY
        // Only idle frames map progressValue to pixels: trackStart 20, trackLength 200, range
        // 0..100 and progress 25 give thumbX 70. During a touch or animation the handlers own
        // thumbX.
        if (!touchEnabled && !animationRunning) {
            thumbX = (trackLength / valueRange) * (progressValue - minValue) + f
            // Without a thumb, the end values push thumbX half an outer radius past the track end,
            // so the round-capped fill reaches nearer the view edge; handleHiOSTouchUp uses the
            // same offset.
            if (noThumb) {
                if (progressValue == maxValue) {
                    thumbX = f2 + (thumbOuterRadius / 2.0f)
                } else if (progressValue == minValue) {
                    thumbX = f - (thumbOuterRadius / 2.0f)
                }
            }
        }
        trackPaint.color = this.trackColor
        trackPaint.strokeWidth = trackWidthCurrent
        // A round cap extends the stroke by half its width beyond each endpoint, so this inset
        // makes the visible line start at trackStart − thumbOuterRadius, which is the padding
        // edge, and end at the opposite padding edge.
        canvas.drawLine(((f - thumbOuterRadius) + (trackPaint.strokeWidth / 2.0f)), f3, (f2 + thumbOuterRadius) - (trackPaint.strokeWidth / 2.0f), f3, trackPaint)
        val f4 = thumbX
        trackPaint.color = this.currentSecondTrackColor()
        trackPaint.strokeWidth = this.secondTrackWidthCurrent
        canvas.drawLine((f - thumbOuterRadius) + (trackPaint.strokeWidth / 2.0f), f3, f4, f3, trackPaint)
        val drawable: Drawable? = thumbDrawable
        if (drawable != null) {
            // Half size of the drawable's box, thumbScaleFactor × thumbOuterRadius × (0.9 + 0.1 ×
            // factor): factor 1 gives the full outer radius, 0.5 gives 0.475 of it and 0 an empty
            // box. The early return skips the circles.
            val scale = thumbScaleFactor * (thumbOuterRadius * (thumbScaleFactor * 0.1f + 0.9f))
            val scaleInt = scale.toInt()
            drawable.setBounds((f4 - scaleInt).toInt(), (this.centerY - scaleInt).toInt(), (f4 + scaleInt).toInt(), (this.centerY + scaleInt).toInt())
            drawable.draw(canvas)
            return
        }
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = this.currentThumbOutColor()
        thumbPaint.alpha = 255
        val scale2 = thumbOuterRadius
        val insideRadius = scale2 - thumbRingWidth
        // The outer circle only shrinks to 90 % of its radius and is skipped at factor 0, while
        // the inner circle below scales fully and also fades through applyAlphaToColor.
        if (thumbScaleFactor > 0.0f && !noThumb) {
            canvas.drawCircle(f4, centerY, scale2 * ((thumbScaleFactor * 0.1f) + 0.9f), thumbPaint)
        }
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = applyAlphaToColor(currentThumbInSideColor())
        if (!noThumb) {
            canvas.drawCircle(f4, centerY, insideRadius * thumbScaleFactor, thumbPaint)
        }
    }

    /**
     * Draws fixed-width lines and a pill-shaped thumb whose width follows thumbRadius and
     * thumbMode and whose height follows thumbScaleAnim. It also steps the springs, so
     * spring-driven drags advance only as frames are drawn.
     */
    private fun drawDefaultStyle(canvas: Canvas) {
        val f = trackStart
        val f2 = trackEnd
        val f3 = centerY
        if (!touchEnabled && !animationRunning) {
            thumbX = (this.trackLength / this.valueRange) * (this.progressValue - this.minValue) + f
        }
        trackPaint.color = this.trackColor
        trackPaint.strokeWidth = trackWidth
        // The line ends sit thumbRingWidth inside the padding edges, and the round caps then reach
        // half a stroke width further.
        canvas.drawLine((f - thumbOuterRadius) + thumbRingWidth, f3, (f2 + thumbOuterRadius) - thumbRingWidth, f3, trackPaint)
        val f4 = thumbX
        trackPaint.color = this.currentSecondTrackColor()
        trackPaint.strokeWidth = secondTrackWidth
        canvas.drawLine((f - thumbOuterRadius) + thumbRingWidth, f3, f4, f3, trackPaint)
        thumbPaint.color = this.currentThumbOutColor()
        thumbPaint.style = Paint.Style.FILL
        // Springs are stepped before the geometry is read, so this frame shows the new thumbX and
        // thumbRadius; the result drives the invalidate at the end, which keeps frames coming
        // until the springs settle.
        val springsRunning = advanceSprings()
        val f5 = thumbScaleAnim
        val radius = thumbRadius
        val thumbTop = centerY - thumbBaseRadius * f5
        val thumbBottom = centerY + thumbBaseRadius * f5

        // Mode 0 stretches the thumb to the left, mode 2 to the right, otherwise symmetric.
        val (thumbLeft2, thumbRight2) = when (thumbMode) {
            // With thumbRadius 6, thumbInHalfWidth 4 and scale 1, mode 0 spans thumbX − 8 to
            // thumbX + 4, and mode 1 spans thumbX ± 6. At rest the radius equals the half width,
            // and all three cases give thumbX ± 4.
            0 -> Pair(
                f4 - ((radius + (radius - thumbInHalfWidth)) * f5),
                f4 + (thumbInHalfWidth * f5)
            )
            2 -> Pair(
                f4 - (thumbInHalfWidth * f5),
                f4 + ((radius + (radius - thumbInHalfWidth)) * f5)
            )
            else -> Pair(
                f4 - (radius * f5),
                f4 + (radius * f5)
            )
        }
        // scaleOffset is the ring around the inner pill, scaled by thumbSizeFactor. The inner pill
        // is kept at least that far from both view edges, and the outer box within 0..width.
        val scaleOffset = thumbSizeFactor * thumbRingWidth
        val thumbLeftAnimWithBorder = kotlin.math.max(thumbLeft2.toDouble(), scaleOffset.toDouble()).toFloat()
        val thumbRightAnimWithBorder = kotlin.math.min(thumbRight2.toDouble(), (width - scaleOffset).toDouble()).toFloat()
        val thumbLeftWithOutBorder = kotlin.math.max((thumbLeftAnimWithBorder - scaleOffset).toDouble(), 0.0).toFloat()
        val thumbTopWithOutBorder = thumbTop - scaleOffset
        val thumbRightWithOutAnimBorder = kotlin.math.min((thumbRightAnimWithBorder + scaleOffset).toDouble(), width.toDouble()).toFloat()
        val thumbBottomWithOutBorder = thumbBottom + scaleOffset
        // The corner radius equals half the outer box height (base × scale + offset), so both ends
        // are full semicircles; r10 does the same for the inner pill.
        val rx = thumbBaseRadius * f5 + scaleOffset
        val drawable: Drawable? = thumbDrawable
        if (drawable != null) {
            drawable.setBounds(
                thumbLeftWithOutBorder.toInt(),
                thumbTopWithOutBorder.toInt(),
                thumbRightWithOutAnimBorder.toInt(),
                thumbBottomWithOutBorder.toInt()
            )
            drawable.draw(canvas)
            if (springsRunning) {
                invalidate()
            }
            return
        }
        canvas.drawRoundRect(thumbLeftWithOutBorder, thumbTopWithOutBorder, thumbRightWithOutAnimBorder, thumbBottomWithOutBorder, rx, rx, thumbPaint)
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = this.currentThumbInSideColor()
        val r10 = thumbBaseRadius * f5
        canvas.drawRoundRect(thumbLeftAnimWithBorder, thumbTop, thumbRightAnimWithBorder, thumbBottom, r10, r10, thumbPaint)
        if (springsRunning) {
            invalidate()
        }
    }

    /**
     * Square layout params sized from a dimension resource, shared by both icons.
     */
    private fun createIconLayoutParams(): ViewGroup.LayoutParams {
        val contentHeight: Int = getContext().resources.getDimensionPixelOffset(DimenIds.seekbarIconSize)
        return ViewGroup.LayoutParams(contentHeight, contentHeight)
    }

    private fun createIconView(@DrawableRes i: Int): ImageView {
        val imageView: ImageView = ImageView(getContext())
        imageView.setLayoutParams(createIconLayoutParams())
        imageView.setImageResource(i)
        return imageView
    }

    private fun createWeightedLayoutParams(): ViewGroup.LayoutParams {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Weight 1 makes the seekbar take the width left between the icons inside the wrapping
        // LinearLayout.
        layoutParams.weight = 1.0f
        return layoutParams
    }

    // Scales the color's alpha channel by the current thumb scale factor.
    private fun applyAlphaToColor(i: Int): Int {
        // Shifts out the alpha byte, scales it and puts it back over the untouched lower 24 colour
        // bits: alpha 255 with thumbScaleFactor 0.5 gives 127.
        return (((i ushr 24) * thumbScaleFactor).toInt() shl 24) or (i and 16777215)
    }

    private fun clampToMinHeight(i: Int): Int {
        // Never reports less than 30dp for HiOS or 20dp otherwise, even when the thumb and padding
        // need less.
        return kotlin.math.max(i.toDouble(), Utils.dp2px(getContext(), if (this.isHiOSStyle()) 30 else 20).toDouble()).toInt()
    }

    /**
     * Repairs the range. Equal bounds fall back to 0..100, and reversed bounds are swapped, so min
     * 80 with max 20 becomes 20..80; progress is then clamped into the range. valueRange is set
     * only here, so after this it is positive for the division in both draw methods; code that
     * changes minValue or maxValue has to come through here.
     */
    private fun normalizeValues() {
        if (minValue == maxValue) {
            minValue = 0.0f
            maxValue = 100.0f
        }
        if (minValue > maxValue) {
            val tmp = minValue
            minValue = maxValue
            maxValue = tmp
        }
        if (progressValue < minValue) {
            progressValue = minValue
        }
        if (progressValue > maxValue) {
            progressValue = maxValue
        }
        valueRange = maxValue - minValue
        setProgress(progressValue)
    }

    private fun isHiOSStyle(): Boolean {
        return Utils.IS_HIOS || onlyHiOSStyle
    }

    private fun isProgressAnimating(): Boolean {
        return progressAnimator?.isRunning ?: false
    }

    /**
     * A move counts once the finger is more than 1dp from touchDownX or a drag has begun. If the
     * touch started on the thumb or dragging is set, the thumb follows the finger directly;
     * otherwise the first such move animates the hidden thumb to the finger over 200ms, and
     * setting dragging makes later moves follow directly.
     */
    private fun handleHiOSTouchMove(event: MotionEvent) {
        if (touchEnabled) {
            val clampToTrack = clampToTrack(event.x)
            dragDistance = abs(clampToTrack - touchDownX)
            if (clampToTrack != this.lastTouchX && (dragDistance > dpToPx(1) || dragging)) {
                if (dragging || touchOnThumb) {
                    // While the move animation runs only its end point moves; the animator reads
                    // animEndProgress on each frame and so catches up.
                    if (isProgressAnimating()) {
                        animEndProgress = clampToTrack
                    } else {
                        lastTouchX = clampToTrack
                        thumbX = clampToTrack
                        progressValue = pixelToValue(clampToTrack)
                        invalidate()
                    }
                } else {
                    animateThumbTo(thumbX, clampToTrack, 200L, false)
                }
                dragging = true
            }
        }
    }

    private fun handleDefaultTouchMove(event: MotionEvent) {
        if (this.touchEnabled) {
            // The first MOVE only starts the grow animation and records anchors. Tracking starts
            // with the next MOVE, since onTouchEvent sets touchMoved after this returns.
            if (!this.touchMoved) {
                this.animateThumbScale(1.0f, this.thumbInMaxScale)
                this.dragStartX = event.x
                this.lastTouchX = this.thumbX
            } else {
                val clampToTrack = clampToTrack(event.x)
                dragDistance = abs(clampToTrack - touchDownX)
                // Needs at least 1dp since the last handled position and, unless already dragging,
                // more than 1dp from the touch-down point.
                if (abs(clampToTrack - lastTouchX) >= dpToPx(1) && (dragDistance > dpToPx(1) || dragging)) {
                    if (dragging || touchOnThumb) {
                        // The stretch comes from the distance since the previous MOVE, not since
                        // touch-down, and steps under 1dp count as 0. With a 4px half width, a 4px
                        // step gives 4 + 4 × 1.3 = 9.2px; steps past about 4.6px hit the 10px cap
                        // given by the 20dp fallback at density 1.
                        val abs = abs(clampToTrack - dragStartX)
                        var abs2 = if (abs < dpToPx(1)) 0.0f else abs
                        val n = abs2 * 1.3f
                        thumbMode = 1
                        abs2 = thumbInHalfWidth + n
                        if (abs2 > thumbInMaxRadius) {
                            abs2 = thumbInMaxRadius
                        }
                        if (isProgressAnimating()) {
                            animEndProgress = clampToTrack
                            animEndThumb = abs2
                        } else {
                            // Once a spring is initialized, drawDefaultStyle keeps invalidating
                            // while advanceSprings reports motion, so an explicit invalidate is
                            // needed only to start that loop.
                            val itIs = (progressSpring.isInitialized() || (thumbSpring.isInitialized() && !isHiOSStyle()))
                            updateThumbSpring(thumbRadius, abs2)
                            updateProgressSpring(thumbX, clampToTrack)
                            if (!itIs) {
                                invalidate()
                            }
                        }
                    } else {
                        // A touch away from the thumb jumps there with the 250ms progress
                        // animation instead of following the finger.
                        animateProgressTo(thumbX, clampToTrack, 250L)
                    }
                    lastTouchX = clampToTrack
                    dragging = true
                } else if (!isProgressAnimating() && thumbRadius != thumbInHalfWidth) {
                    val itIs2 = (progressSpring.isInitialized() || thumbSpring.isInitialized())
                    updateThumbSpring(thumbRadius, thumbInHalfWidth)
                    if (!itIs2) {
                        invalidate()
                    }
                }
                // Updated on every MOVE, so the next stretch measures only the next step.
                dragStartX = clampToTrack
            }
        } else if (thumbRadius != thumbInHalfWidth && thumbSpring.getTargValue() != thumbInHalfWidth) {
            updateThumbSpring(thumbRadius, thumbInHalfWidth)
            invalidate()
        }
    }

    private fun handleHiOSTouchUp(event: MotionEvent) {
        val clampToTrack = clampToTrack(event.x)
        // Animates to the lift position with animReversed true, which brings the thumb back to
        // full size and the lines back to their normal widths. The noThumb end offsets match the
        // ones drawHiOSStyle uses when idle, so no jump follows once the animation ends.
        val f: Float = if (noThumb && clampToTrack == trackStart) {
            clampToTrack - (thumbOuterRadius / 2.0f)
        } else {
            clampToTrack
        }
        animateThumbTo(thumbX, if (noThumb && f == trackEnd) {
            f + (thumbOuterRadius / 2.0f)
        } else f, if (touchOnThumb) 200L else 250L)
    }

    private fun handleDefaultTouchUp(event: MotionEvent) {
        thumbSpring.reset()
        progressSpring.reset()
        val clampToTrack: Float = clampToTrack(event.x)
        // The grow is undone only after a real MOVE. While the progress animation runs, its end
        // radius is set instead of starting a second animator on thumbRadius.
        if (touchMoved && !isHiOSStyle()) {
            animateThumbScale(thumbScaleAnim, 1.0f)
            val isProgressAnimating: Boolean = isProgressAnimating()
            if (isProgressAnimating) {
                animEndThumb = thumbInHalfWidth
            }
            if (!isProgressAnimating && thumbRadius != thumbInHalfWidth) {
                animateThumbRadius(thumbRadius, thumbInHalfWidth)
            }
        }
        // A lift within 6dp of the last handled position while the progress animation runs only
        // retargets that animation; otherwise a fresh 250ms animation starts from thumbX.
        if (thumbX != clampToTrack) {
            if (touchMoved && isProgressAnimating() && abs(lastTouchX - clampToTrack) < dpToPx(6)) {
                animEndProgress = clampToTrack
            } else {
                animateProgressTo(this.thumbX, clampToTrack, 250L)
            }
        }
        lastTouchX = clampToTrack
    }

    private fun recomputeThumbRadius() {
        // Has to run before onMeasure derives trackStart and trackEnd, since both are inset by
        // this radius.
        thumbOuterRadius = thumbInHalfWidth + thumbRingWidth
        thumbRadiusBase = thumbOuterRadius
    }

    // Wraps the seekbar in a horizontal LinearLayout holding the configured icons.
    private fun applyIcons(builder: ConfigBuilder) {
        Logger.debug(logTag, "leftIcon = " + builder.leftIcon + " rightIcon = " + builder.rightIcon)
        if (builder.rightIcon != 0 || builder.leftIcon != 0) {
            val parent: ViewParent? = this.getParent()
            if (parent is ViewGroup) {
                val viewGroup: ViewGroup = parent
                val linearLayout = LinearLayout(this.getContext())
                linearLayout.orientation = LinearLayout.HORIZONTAL
                linearLayout.gravity = Gravity.CENTER_VERTICAL
                // The view is removed before it is added to the LinearLayout because a View can
                // have only one parent. The wrapper takes the seekbar's index and layout params,
                // and the seekbar sits between the icons. Nothing happens if neither icon is set
                // or there is no ViewGroup parent, as during construction.
                val indexOfChild: Int = viewGroup.indexOfChild(this)
                viewGroup.removeViewInLayout(this)
                val layoutParams: ViewGroup.LayoutParams? = this.getLayoutParams()
                if (layoutParams != null) {
                    viewGroup.addView(linearLayout, indexOfChild, layoutParams)
                } else {
                    viewGroup.addView(linearLayout, indexOfChild)
                }
                if (builder.leftIcon > 0) {
                    leftIconView = createIconView(builder.leftIcon)
                    linearLayout.addView(leftIconView)
                }
                linearLayout.addView(this)
                this.setLayoutParams(createWeightedLayoutParams())
                if (builder.rightIcon > 0) {
                    rightIconView = createIconView(builder.rightIcon)
                    linearLayout.addView(rightIconView)
                }
            }
        }
    }

    fun getConfigBuilder(): ConfigBuilder {
        // The builder is seeded from theme defaults, not from the seekbar's current values, and
        // applyConfig clears the cache, so a builder fetched after an apply starts again from
        // defaults.
        if (configBuilder == null) {
            configBuilder = ConfigBuilder(this)
        }
        return configBuilder!!
    }

    fun getLeftIcon(): ImageView? {
        return leftIconView
    }

    fun getMax(): Float {
        return maxValue
    }

    fun getMin(): Float {
        return minValue
    }

    open fun getOnProgressChangedListener(): OnProgressChangedListener? {
        return null
    }

    fun getOnlyHiOSStyle(): Boolean {
        return onlyHiOSStyle
    }

    fun getProgress(): Int {
        // While the progress animator runs this reports the destination rather than the value in
        // flight, rounded with Math.round, so 24.5 gives 25.
        val f = (if (progressAnimator != null && progressAnimator!!.isRunning) pixelToValue(animEndProgress) else progressValue)
        return Math.round(f)
    }

    fun getProgressFloat(): Float {
        return if (progressAnimator != null && progressAnimator!!.isRunning) {
            pixelToValue(this.animEndProgress)
        } else {
            this.progressValue
        }
    }

    fun getRightIcon(): ImageView? {
        return rightIconView
    }

    fun getThumb(): Drawable? {
        return thumbDrawable
    }

    fun getThumbDrawable(): Drawable? {
        return thumbDrawable
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isHiOSStyle()) {
            drawHiOSStyle(canvas)
        } else {
            drawDefaultStyle(canvas)
        }
    }

    override fun onLayout(z: Boolean, i: Int, i2: Int, i3: Int, i4: Int) {
        super.onLayout(z, i, i2, i3, i4)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width resolves against a preferred 180dp. Height ignores heightMeasureSpec: it is the
        // thumb height plus vertical padding, raised to the clampToMinHeight minimum. Example:
        // width 300, no padding and outer radius 7 give trackStart 7, trackEnd 293 and trackLength
        // 286.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val clampToMinHeight = clampToMinHeight((this.contentHeight() + this.getPaddingTop()) + this.getPaddingBottom())
        Logger.info(logTag, "height = $clampToMinHeight")
        setMeasuredDimension(resolveSize(dpToPx(180), widthMeasureSpec), clampToMinHeight)
        recomputeThumbRadius()
        trackStart = getPaddingStart() + thumbOuterRadius
        trackEnd = (measuredWidth - getPaddingEnd()) - thumbOuterRadius
        trackLength = trackEnd - trackStart
        centerY = measuredHeight * 0.5f
    }

    override fun onRestoreInstanceState(parcelable: Parcelable) {
        // progressValue is restored before super and then passed through setProgress, which clamps
        // it to the current min and max.
        if (parcelable is Bundle) {
            val bundle = parcelable
            this.progressValue = bundle.getFloat("progress")
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"))
            this.setProgress(this.progressValue)
            return
        }
        super.onRestoreInstanceState(parcelable)
    }

    override fun onSaveInstanceState() : Parcelable {
        // Wraps the superclass state together with the float progress, under the keys
        // onRestoreInstanceState reads back.
        val bundle = Bundle()
        bundle.putParcelable("save_instance", super.onSaveInstanceState())
        bundle.putFloat("progress", this.progressValue)
        return bundle
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posting requestLayout gives another measure pass after a size change; in HiOS style that
        // pass sees the thumbOuterRadius set by the previous onMeasure when it computes
        // contentHeight.
        this.post {
            requestLayout()
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // actionMasked values 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and
        // ACTION_CANCEL; up and cancel share the end path.
        when (motionEvent.actionMasked) {
            0 -> {
                this.performClick()
                // Keeps a scrolling parent from taking over a horizontal drag; this is released
                // again on up or cancel.
                this.getParent().requestDisallowInterceptTouchEvent(true)
                this.touchEnabled = this.isEnabled
                if (this.touchEnabled) {
                    // Returning false declines the gesture. Without a thumb only the track counts,
                    // otherwise one outer radius beyond each end counts too.
                    if (noThumb) {
                        if (motionEvent.x < this.trackStart || motionEvent.x > this.trackEnd) {
                            this.touchEnabled = false
                            return false
                        }
                    } else if (motionEvent.x < this.trackStart - this.thumbOuterRadius || motionEvent.x > this.trackEnd + this.thumbOuterRadius) {
                        this.touchEnabled = false
                        return false
                    }
                    // Clamped to the track; both move handlers measure their 1dp drag threshold
                    // from here.
                    this.touchDownX = kotlin.math.min((kotlin.math.max(this.trackStart, motionEvent.x)).toDouble(), this.trackEnd.toDouble()).toFloat()
                    val thumbHalfSizeOnTouchDown = this.thumbHalfSizeOnTouchDown()
                    touchOnThumb =  abs(motionEvent.x - thumbX) <= thumbHalfSizeOnTouchDown
                    if (this.isHiOSStyle()) {
                        if (this.thumbX < this.thumbOuterRadius) {
                            this.thumbX = this.thumbOuterRadius
                        }
                        if (this.thumbX > this.trackEnd) {
                            this.thumbX = this.trackEnd
                        }
                        // Start and end are the same, so this only hides the thumb and widens the
                        // track over 200ms without moving it.
                        this.animateThumbTo(this.thumbX, this.thumbX, 200L, false)
                    }
                }
            }
            1, 3 -> {
                this.getParent().requestDisallowInterceptTouchEvent(false)
                if (this.touchEnabled) {
                    if (this.isHiOSStyle()) {
                        this.handleHiOSTouchUp(motionEvent)
                    } else {
                        this.handleDefaultTouchUp(motionEvent)
                    }
                }
                // The flags are cleared after the handlers run; once no animation is running,
                // onDraw goes back to deriving thumbX from progressValue.
                this.touchEnabled = false
                this.touchMoved = false
                this.dragging = false
                invalidate()
            }
            2 -> {
                this.touchEnabled = this.isEnabled
                if (this.isHiOSStyle()) {
                    this.handleHiOSTouchMove(motionEvent)
                } else {
                    this.handleDefaultTouchMove(motionEvent)
                }
                // Set after the handler runs, so the handlers still see false during the first
                // MOVE.
                this.touchMoved = true
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    private fun clampToTrack(f: Float): Float {
        return if (f <= trackStart) trackStart else if (f >= trackEnd) trackEnd else f
    }

    private fun pixelToValue(f: Float): Float {
        // Inverse of the idle-frame mapping, clamped to min..max: trackStart 20, trackLength 200
        // and range 0..100 turn x 120 into 0 + 100 × 100 / 200 = 50.
        val clamp = kotlin.math.max(minOf(minValue + (f - this.trackStart) * this.valueRange / this.trackLength, maxValue), minValue)
        return clamp
    }

    fun setNoThumb(z: Boolean) {
        this.noThumb = z
    }

    open fun setOnProgressChangedListener(cVar: OnProgressChangedListener?) {
    }

    fun setOnlyHiOSStyle(z: Boolean) {
        this.onlyHiOSStyle = z
    }

    fun setProgress(f: Float) {
        // The value is clamped to [min, max] before it is stored. postInvalidate allows
        // calls from threads other than the UI thread.
        this.progressValue = kotlin.math.min(kotlin.math.max(f, minValue), maxValue)
        this.postInvalidate()
    }

    fun setSecondTrackColor(i: Int) {
        if (this.secondTrackColor != i) {
            this.secondTrackColor = i
            invalidate()
        }
    }

    fun setThumb(drawable: Drawable?) {
        this.thumbDrawable = drawable
    }

    fun setThumbDrawable(drawable: Drawable?) {
        this.thumbDrawable = drawable
    }

    fun setThumbInsideColor(i: Int) {
        if (this.thumbInsideColor != i) {
            this.thumbInsideColor = i
            invalidate()
        }
    }

    fun setThumbInsideUnAbleColorHios(i: Int) {
        if (this.thumbInsideDisabledColorHios != i) {
            this.thumbInsideDisabledColorHios = i
            invalidate()
        }
    }

    fun setThumbOutColor(i: Int) {
        if (this.thumbOutColor != i) {
            this.thumbOutColor = i
            invalidate()
        }
    }

    fun setTrackColor(i: Int) {
        if (this.trackColor != i) {
            this.trackColor = i
            invalidate()
        }
    }

    fun applyConfig(builder: ConfigBuilder) {
        // Copies the builder and derives the thumb geometry. With the fallback widths at density 1
        // (inner 8, outer 14, max 20), the ring is (14 − 8) / 2 = 3, the inner half width 4 and
        // the max radius 10. The scale ratio is (14 × 1.142857 − 8 × 1.25) / 6 = (16 − 10) / 6 =
        // 1.
        this.minValue = builder.min
        this.maxValue = builder.max
        this.progressValue = builder.progress
        this.trackColor = builder.trackColor
        this.secondTrackColor = builder.secondTrackColor
        this.trackWidth = builder.trackWidth.toFloat()
        this.trackWidthCurrent = builder.trackWidth.toFloat()
        this.thumbOutColor = builder.thumbOutColor
        this.thumbInsideColor = builder.thumbInsideColor
        this.secondTrackColorDisable = builder.secondTrackColorDisable
        this.thumbOutColorDisable = builder.thumbOutColorDisable
        this.thumbInsideColorDisable = builder.thumbInsideColorDisable
        this.secondTrackWidth = builder.secondTrackWidth.toFloat()
        this.secondTrackWidthCurrent = builder.secondTrackWidth.toFloat()
        this.trackWidthMax = builder.trackWidthMax.toFloat()
        this.thumbRingWidth = (builder.thumbOutWidth - builder.thumbInWidth) * 0.5f
        if (this.thumbRingWidth < 0.0f) {
            this.thumbRingWidth = 0.0f
        }
        this.thumbInHalfWidth = builder.thumbInWidth * 0.5f
        // The builder itself is corrected so that the maximum inner width is never below the
        // resting width.
        if (builder.thumbInMaxWidth < builder.thumbInWidth) {
            builder.thumbInMaxWidth = builder.thumbInWidth
        }
        this.thumbInMaxRadius = builder.thumbInMaxWidth * 0.5f
        this.thumbBaseRadius = this.thumbInHalfWidth
        this.thumbRadius = this.thumbBaseRadius
        this.thumbInMaxScale = builder.thumbInMaxScal
        // A zero ring width leaves the previous ratio in place; the lower bound of 1 keeps the
        // grown ring, ring × ratio in contentHeight, at least as wide as the resting ring.
        if (this.thumbRingWidth != 0.0f) {
            this.thumbMaxScaleRatio = ((builder.thumbOutWidth * builder.thumbOutMaxScal) - (builder.thumbInWidth * builder.thumbInMaxScal)) / (this.thumbRingWidth * 2.0f)
        }
        if (this.thumbMaxScaleRatio < 1.0f) {
            this.thumbMaxScaleRatio = 1.0f
        }
        normalizeValues()
        this.thumbInsideDisabledColorHios = builder.thumbInsideUnAbleColorHios
        this.configBuilder = null
        // applyIcons uses the builder's icon ids, and requestLayout makes onMeasure re-derive the
        // track from the new radii.
        applyIcons(builder)
        requestLayout()
    }

    private fun createThumbScaleAnimator(
        f: Float,
        f2: Float
    ): ValueAnimator {
        // Drives thumbScaleAnim for the default thumb height and derives thumbSizeFactor, which
        // scales the ring width. With ratio 1 the factor stays 1; with ratio 1.5 and
        // thumbInMaxScale 1.25 it reaches 1 + 1.25 × (−0.5) / 1.25 = 0.5 at full scale.
        val ofFloat = ValueAnimator.ofFloat(f, f2)
        ofFloat.duration = 250L
        ofFloat.interpolator = BezierInterpolator(0.25f, 0.0f, 0.0f, 1.0f)
        ofFloat.addUpdateListener {
            val floatValue = it.animatedValue as Float
            thumbScaleAnim = floatValue
            if (this.thumbInMaxScale != 0.0f) {
                this.thumbSizeFactor = 1.0f + ((floatValue * (1.0f - this.thumbMaxScaleRatio)) / this.thumbInMaxScale)
            }
            invalidate()
        }
        return ofFloat
    }

    private fun createProgressAnimator(): ValueAnimator {
        // Keyframes 0, 0.5 and 1 make the animated value equal the eased fraction, so the listener
        // can split the run into halves. animStartProgress and animEndProgress are read on every
        // frame, so writing animEndProgress retargets a running animation. Callers replace the
        // 500ms duration.
        val progressAnim = ValueAnimator.ofFloat(0.0f, 0.5f, 1.0f)
        progressAnim.duration = 500L
        progressAnim.interpolator = BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)
        progressAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val fraction = valueAnimator.animatedValue as Float
                thumbX = animStartProgress + (animEndProgress - animStartProgress) * fraction
                progressValue = pixelToValue(thumbX)
                // The thumb grows during the first half and settles back during the second.
                thumbRadius = if (fraction <= 0.5f) {
                    // With start 4, target 10 and end 4, fraction 0.25 gives 4 + 0.5 × 6 = 7, and
                    // fraction 0.75 gives 10 + 0.5 × (−6) = 7.
                    animStartThumb + fraction * 2.0f * (animTargetThumb - animStartThumb)
                } else {
                    animTargetThumb + (fraction - 0.5f) * 2.0f * (animEndThumb - animTargetThumb)
                }
                invalidate()
            }
        })
        // animationRunning follows the animator's lifecycle, so onDraw leaves thumbX alone while
        // it runs.
        progressAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator){
                animationRunning = false
            }
            override fun onAnimationEnd(animator: Animator){
                animationRunning = false
            }
            override fun onAnimationRepeat(animator: Animator){
                animationRunning = true
            }
            override fun onAnimationStart(animator: Animator){
                animationRunning = true
            }
        })
        return progressAnim
    }

    private fun createThumbMoveAnimator(): ValueAnimator {
        // HiOS move animation: thumbX runs from animStartProgress to animEndProgress. With
        // animReversed false, thumbScaleFactor falls from thumbScaleFrom to 0 and the lines widen
        // to trackWidthMax; with it true, the thumb returns to 1 and the lines narrow to their own
        // widths. animateThumbTo captures the start values, so a reversal part-way through
        // continues from the current size.
        val animator = ValueAnimator.ofFloat(0.0f, 0.5f, 1.0f)
        animator.addUpdateListener {
            val i = it.animatedValue as Float
            if (animReversed) {
                val f = thumbScaleFrom
                val f2 = ((1.0f - f) * i) + f
                thumbScaleFactor = f2
            } else {
                thumbScaleFactor = thumbScaleFrom - (thumbScaleFrom * i)
            }
            val _animStartProgress: Float = animStartProgress
            val _animEndProgress: Float = animEndProgress
            val _x = _animStartProgress + (i * (_animEndProgress - _animStartProgress))
            thumbX = _x
            progressValue = pixelToValue(_x)
            trackWidthCurrent =  if (this.animReversed) {
                this.animStartTrackWidth - (i * (this.animStartTrackWidth - this.trackWidth))
            } else {
                this.animStartTrackWidth + (i * (this.trackWidthMax - this.animStartTrackWidth))
            }
            // Both lines widen together; on the way back the filled line returns to its own width.
            this.secondTrackWidthCurrent = if (this.animReversed) {
                this.animStartTrackWidth - (i * (this.animStartTrackWidth - this.secondTrackWidth))
            } else {
                this.trackWidthCurrent
            }
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {
                animationRunning = false
            }

            override fun onAnimationEnd(animator: Animator) {
                animationRunning = false
            }

            override fun onAnimationRepeat(animator: Animator) {
                animationRunning = true
            }

            override fun onAnimationStart(animator: Animator) {
                animationRunning = true
            }
        })
        return animator
    }

    private fun createThumbRadiusAnimator(
        f: Float,
        f2: Float
    ): ValueAnimator {
        // Animates thumbRadius alone; a default-style release uses it to shrink a stretched thumb
        // when no progress animation is running.
        val ofFloat = ValueAnimator.ofFloat(f, f2)
        ofFloat.duration = 250L
        ofFloat.interpolator = BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)
        ofFloat.addUpdateListener {
            val floatValue = it.animatedValue as Float
            thumbRadius = floatValue
            invalidate()
        }
        return ofFloat
    }

    private fun animateThumbTo(f: Float, f2: Float, j: Long, z: Boolean = true) {
        // animationRunning is set at once, before the start callback, so a frame drawn in between
        // does not reset thumbX from progressValue. A running animator is cancelled and replaced;
        // an idle one is reused with the listener of the factory that built it. Here the HiOS
        // paths call only this method and the default paths only animateProgressTo. Start values
        // are stored before start because the listener reads them every frame.
        animationRunning = true
        if (progressAnimator != null) {
            val valueAnimator: ValueAnimator? = progressAnimator
            if (valueAnimator?.isRunning == true) {
                progressAnimator!!.cancel()
                progressAnimator = createThumbMoveAnimator()
            }
        } else {
            progressAnimator = createThumbMoveAnimator()
        }
        progressAnimator!!.duration = j
        animStartProgress = f
        animEndProgress = f2
        animStartTrackWidth = trackWidthCurrent
        animReversed = z
        thumbScaleFrom = thumbScaleFactor
        val valueAnimator2: ValueAnimator? = progressAnimator
        if (valueAnimator2 != null) {
            // Hiding runs linearly; restoring eases out.
            valueAnimator2.interpolator = if (z) PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f) else LinearInterpolator()
            valueAnimator2.start()
        }
    }

    private fun animateThumbScale(f: Float, f2: Float) {
        // An idle animator gets new endpoints; a running one is cancelled and rebuilt so that it
        // starts from the value the caller passes.
        val valueAnimator = thumbScaleAnimator
        if (valueAnimator != null) {
            if (!valueAnimator.isRunning) {
                valueAnimator.setFloatValues(f, f2)
            } else {
                thumbScaleAnimator!!.cancel()
                thumbScaleAnimator = createThumbScaleAnimator(f, f2)
            }
        } else {
            thumbScaleAnimator = createThumbScaleAnimator(f, f2)
        }
        thumbScaleAnimator!!.start()
    }

    private fun animateThumbRadius(f: Float, f2: Float) {
        val valueAnimator = thumbRadiusAnimator
        if (valueAnimator != null) {
            if (!valueAnimator.isRunning) {
                valueAnimator.setFloatValues(f, f2)
            } else {
                thumbRadiusAnimator!!.cancel()
                thumbRadiusAnimator = createThumbRadiusAnimator(f, f2)
            }
        } else {
            thumbRadiusAnimator = createThumbRadiusAnimator(f, f2)
        }
        thumbRadiusAnimator!!.start()
    }

    private fun updateProgressSpring(f: Float, f2: Float) {
        // The spring is seeded at the current value only the first time; later calls only move its
        // target, so the motion continues without a jump.
        if (!progressSpring.isInitialized()) {
            progressSpring.set(f)
        }
        progressSpring.setTargValue(f2)
    }

    private fun updateThumbSpring(f: Float, f2: Float) {
        if (!thumbSpring.isInitialized()) {
            thumbSpring.set(f)
        }
        thumbSpring.setTargValue(f2)
    }

    // Steps the spring animations; returns true while another frame is needed.
    private fun advanceSprings(): Boolean {
        val isProgressAnimating = isProgressAnimating()
        var z = false
        // Springs are not stepped while the progress animator runs, so then only the animator
        // writes thumbX and thumbRadius. The two springs use separate fixed steps, and z is true
        // if either still needs frames.
        if (!isProgressAnimating) {
            if (thumbSpring.isInitialized()) {
                z = thumbSpring.update(0.064f)
                thumbRadius = thumbSpring.getAnimatedValue()
            }
            if (progressSpring.isInitialized()) {
                z = z or progressSpring.update(0.256f)
                thumbX = progressSpring.getAnimatedValue()
                progressValue = pixelToValue(thumbX)
            }
        }
        return z
    }

    private fun animateProgressTo(f: Float, f2: Float, j: Long) {
        // Runs a tap or release jump from f to f2 while the thumb swells and settles. The peak
        // radius grows with distance: with half width 4 and max 10, a 20px jump peaks at 4 + 16 ×
        // 0.18 = 6.88, and a 100px jump at 4 + 96 × 0.18 = 21.28, capped to 10. Jumps no longer
        // than the half width do not swell. The end radius is set to the resting half width, and
        // thumbMode 1 keeps the stretch symmetric.
        animationRunning = true
        if (progressAnimator != null) {
            val valueAnimator: ValueAnimator? = progressAnimator
            if (valueAnimator?.isRunning == true) {
                progressAnimator!!.cancel()
                progressAnimator = createProgressAnimator()
            }
        } else {
            progressAnimator = createProgressAnimator()
        }
        progressAnimator!!.duration = j
        thumbMode = 1
        val abs = abs(f2 - f)
        if (abs > thumbInHalfWidth) {
            val min = kotlin.math.min((thumbInHalfWidth + (abs - thumbInHalfWidth) * 0.18f).toDouble(), thumbInMaxRadius.toDouble()).toFloat()
            animStartThumb = thumbRadius
            animTargetThumb = min
        } else {
            animStartThumb = thumbRadius
            animTargetThumb = thumbInHalfWidth
        }
        animEndThumb = thumbInHalfWidth
        animStartProgress = f
        animEndProgress = f2
        progressAnimator!!.start()
    }
}
