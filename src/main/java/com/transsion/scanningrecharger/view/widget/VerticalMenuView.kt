/*
 * Builds a menu of MenuItemView rows from a string array and keeps the highlighted row in step
 * with the owner through MenuCallback. setData stores the labels and a position code, then
 * rebuildItems creates one row per label, each holding the label and a hidden marker view. A click
 * goes through onMenuSelected, which asks the callback and moves the highlight only if it returns
 * true. selectItem and setMenuIndex notify by array index, while selectByIndex highlights by
 * position code without notifying.
 */
package com.transsion.scanningrecharger.view.widget

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.transsion.scanningrecharger.R
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity

class VerticalMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? =
        null, defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {
    /**
     * Keyed by label, so when labels repeat only the last row's view is kept and the earlier row
     * is no longer updated.
     */
    private val itemViews = ArrayMap<String, MenuItemView>()
    /**
     * Set by setData; selectItem and rebuildItems throw if they are called before it.
     */
    private lateinit var mFunData: Array<String>
    private var textColor = 0
    private var maxLines = 0
    private var textSize = 0f
    /**
     * Position code given to getMenuText to pick the label that starts highlighted.
     */
    private var position = 0

    interface MenuCallback {
        /**
         * Returning true accepts the selection. onMenuSelected moves the highlight only then,
         * while selectItem ignores the result.
         */
        fun onItemSelected(data: String?, isSelected: Boolean): Boolean
    }

    var menuCallBack: MenuCallback? = null

    init {
        readAttributes(context, attrs)
    }

    private fun resolveThemeColor(attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return resources.getColor(typedValue.resourceId, null)
    }

    /**
     * Maps position codes 1 to 5 to fixed labels and any other value, including 0, to a default
     * label. Code 5 needs the context to be a TextRecognizedActivity, or the cast throws.
     */
    fun getMenuText(position: Int): String {
        return when (position) {
            1 -> resources.getString(
                2131886499
            )

            2 -> resources.getString(
                2131886496
            )

            3 -> resources.getString(
                2131886491
            )

            4 -> {
                resources.getString(2131886215)
            }

            5 -> {
                var arMeasureService =
                    (context as TextRecognizedActivity).arMeasureService
                arMeasureService.getARMeasureString(context)
            }

            else -> resources.getString(2131886470)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Styleable index 1 is the label colour (theme colorPrimary by default), index 0 the
        // maximum lines (2 by default) and index 2 the text size (14 by default).
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalMenuView)
        val this_color = typeArray.getColor(
            1,
            resolveThemeColor(androidx.appcompat.R.attr.colorPrimary)
        )
        textColor = this_color
        maxLines = typeArray.getInt(0, 2)
        textSize = typeArray.getDimension(2, 14f)
        typeArray.recycle()
    }

    private fun createItemView(text: String): MenuItemView {
        val textview = MenuItemView(context)
        textview.setSingleLine(true)
        textview.setFocusableInTouchMode(true)
        textview.setText(text)
        textview.setTextSize(textSize)
        val layoutWidth =
            resources.getDimensionPixelSize(R.dimen.recognizer_menu_width)
        val layoutHeight =
            resources.getDimensionPixelSize(R.dimen.recognizer_menu_height)
        val textLayoutParams = LayoutParams(layoutWidth, layoutHeight)
        // Sets only the selected colour; items start unselected and show the normal colour until
        // setClickStatus(true).
        textview.setColor(textColor)
        textview.setMaxLines(maxLines)
        textview.setShadowLayer(3f, 0f, 0f, context.getColor(R.color.black_45))
        textLayoutParams.setMargins(0, 0, 0, 0)
        textview.setLayoutParams(textLayoutParams)
        textview.setTextAlignment(TEXT_ALIGNMENT_TEXT_END)
        textview.setOnClickListener {
            val activity = context as? TextRecognizedActivity
            // ready is set on every click, before any mode check.
            activity?.let { it.ready = true }
            // In scanMode 4, with pages already in renleDorService, choosing any label other than
            // the one shown for position 4 first asks for confirmation. Only the positive action
            // clears the pages and switches; the other handlers do nothing, so the selection
            // stays.
            if (activity != null && TextRecognizedActivity.scanMode == 4) {
                val textDataService = activity.renleDorService
                if (textDataService != null && textDataService.pdfSize > 0) {
                    if (text != context.getString(2131886215)) {
                        activity.showRecognitionDialog(
                            { _, _ ->
                                activity.renleDorService!!.clear(context)
                                onMenuSelected(text)
                            },
                            { _, _ -> },
                            { },
                        )
                        return@setOnClickListener
                    }
                }
            }
            // Reached when no confirmation is needed; the callback still decides whether the
            // highlight moves.
            onMenuSelected(text)
        }
        return textview
    }

    private fun rebuildItems() {
        // Clearing first lets setData run repeatedly without leaving old rows or stale map
        // entries.
        itemViews.clear()
        removeAllViews()
        for (data in mFunData) {
            val item = LinearLayout(context)
            item.setOrientation(LinearLayout.HORIZONTAL)
            val itemLayoutParams = LayoutParams(
                resources.getDimensionPixelSize(R.dimen.listview_item_width),
                resources.getDimensionPixelSize(R.dimen.recognizer_menu_height)
            )
            itemLayoutParams.setMargins(0, 0, 0, 0)
            item.setLayoutParams(itemLayoutParams)

            val textView = createItemView(data)
            itemViews[data] = textView
            item.addView(textView)

            val separator = View(context)
            separator.setVisibility(INVISIBLE)
            // Every row's marker gets the same id. MenuItemView looks the marker up only within
            // its own row, so the shared id does not clash.
            separator.setId(viewId)
            separator.setBackgroundResource(R.drawable.selected_line)
            val separatorLayoutParams = LayoutParams(
                resources.getDimensionPixelSize(R.dimen.recognized_separator_width),
                resources.getDimensionPixelSize(R.dimen.recognized_separator_width)
            )
            separatorLayoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            separator.setLayoutParams(separatorLayoutParams)
            item.addView(separator)

            addView(item)
            // The initial highlight is applied after the marker joins the row, so setClickStatus
            // can find it; no callback is made for this highlight.
            if (data == getMenuText(position)) {
                textView.setClickStatus(true)
            }
        }
        requestLayout()
    }

    fun setData(data: Array<String>, position: Int) {
        mFunData = data
        this.position = position
        rebuildItems()
    }

    fun selectItem(index: Int, internalSelection: Boolean) {
        menuCallBack?.onItemSelected(mFunData[index], internalSelection)
        // With internalSelection true, the highlight follows the chosen label whatever the
        // callback returned. With false, as from setMenuIndex, only the callback is told.
        if (internalSelection) {
            for (key in itemViews.keys) {
                itemViews[key]?.setClickStatus(key != null && itemViews[key]?.text == mFunData[index])
            }
        }
    }

    fun selectByIndex(index: Int) {
        // Here index is a position code, not an array index. selectByIndex(4) highlights the row
        // whose label equals getMenuText(4), and if no label matches, every row is cleared.
        val selectedText = getMenuText(index)
        updateClickStates(selectedText)
    }

    fun onMenuSelected(menuText: String) {
        val menuCallBack =menuCallBack
        if (menuCallBack != null && menuCallBack.onItemSelected(menuText, true)) {
            updateClickStates(menuText)
        }
    }

    private fun updateClickStates(selectedText: String) {
        for (key in itemViews.keys) {
            // Every row is set, so only the row keyed by the matching label stays highlighted and
            // all others are cleared.
            itemViews[key]?.setClickStatus(key == selectedText)
        }
    }

    fun setMenuIndex(index: Int) {
        selectItem(index, false)
    }

    companion object {
        /**
         * Generated once for the class and shared by all instances and rows.
         */
        private val viewId = ViewCompat.generateViewId()

        fun getViewId(): Int {
            return this.viewId
        }
    }
}
