/*
 * Draws one selectable label of the menu that VerticalMenuView builds. setClickStatus switches the
 * label between a normal look and a selected look. The normal look is white, 14 sp and
 * end-ellipsized, and the selected look uses the theme colour, bold, 18 sp and a marquee. It also
 * shows or hides the marker sibling in the same row, found by VerticalMenuView's shared id.
 */
package com.transsion.scanningrecharger.view.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.transsion.scanningrecharger.R
import com.transsion.widgetthemes.util.Utils

/**
 * description: 识别结果菜单项
 */
class MenuItemView @JvmOverloads constructor(
    private var context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AppCompatTextView(context, attrs, defStyle) {
    private val normalTextColor = context.getColor(com.transsion.widgetthemes.R.color.white)
    /**
     * Starts as the theme's colorPrimary and is replaced by setColor.
     */
    private var selectedTextColor = resolveThemeColor(androidx.appcompat.R.attr.colorPrimary)
    private var clickStatus: Boolean = false
    private var markerPaint = Paint()
    private var paddingEnd = 0
    private val boldTextSize = 18f
    private val normalTextSize = 14f


    init {
        applyStyle()
    }

    /**
     * Reads the resolved resourceId, so the attribute must point to a colour resource rather than
     * an inline value.
     */
    private fun resolveThemeColor(attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return resources.getColor(typedValue.resourceId, null)
    }

    private fun applyStyle() {
        paddingEnd = context.resources.getDimensionPixelSize(2131166717)
        markerPaint.setColor(resolveThemeColor(androidx.appcompat.R.attr.colorPrimary))
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        setPadding(0, 0, context.resources.getDimensionPixelSize(R.dimen.padding_end), 0)
        // In right-to-left layouts the end padding moves to the left side, replacing the padding
        // set just before.
        if (Utils.isRtl()) {
            setPadding(context.resources.getDimensionPixelSize(R.dimen.padding_end), 0, 0, 0)
        }
        setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
    }

    /**
     * Always reporting focus lets the MARQUEE ellipsize of selected items scroll without the view
     * holding real focus.
     */
    override fun isFocused(): Boolean {
        return true
    }

    fun setClickStatus(status: Boolean) {
        clickStatus = status
        setTextColor(if (clickStatus) selectedTextColor else normalTextColor)
        setTypeface(
            if (clickStatus) Typeface
                .defaultFromStyle(Typeface.BOLD) else Typeface
                .defaultFromStyle(Typeface.NORMAL)
        )
        // The typeface is bold only when the item is selected, so the size is 18 sp when selected
        // and 14 sp otherwise.
        setTextSize(if (getTypeface().isBold) boldTextSize else normalTextSize)
        setEllipsize(if (clickStatus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END)
        setMarqueeRepeatLimit(-1)
        // Precondition: the parent is a LinearLayout that contains the view with
        // VerticalMenuView's id, as rebuildItems builds it. Before the item is attached, no marker
        // is toggled.
        val itemRoot = getParent()
        if (itemRoot != null) {
            itemRoot.let {
                val line = (itemRoot as LinearLayout).findViewById<View>(VerticalMenuView.getViewId())
                line.setVisibility(if (clickStatus) VISIBLE else INVISIBLE)
            }
        }
        invalidate()
    }

    /**
     * Changes the shown colour only while the item is selected; otherwise the colour is kept for
     * the next setClickStatus(true).
     */
    fun setColor(color: Int) {
        selectedTextColor = color
        setTextColor(if (clickStatus) color else normalTextColor)
        invalidate()
    }

}
