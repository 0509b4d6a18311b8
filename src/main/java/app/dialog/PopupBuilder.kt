/*
 * Fluent builder: each with-method sets one field inherited from PopupBuilderBase and returns this
 * same builder, so calls chain in any order.
 */
package app.dialog

import android.content.Context

class PopupBuilder(
    val context: Context,
) : PopupBuilderBase(context) {


    fun withOutsideCancelable(boolean: Boolean) = apply {
        outsideCancelable = boolean
    }

    fun withCancelable(boolean: Boolean) = apply {
        cancelable = boolean
    }

    /**
     * Passing null clears any text set earlier, and a later call overwrites an earlier one.
     */
    fun withPositiveButton(text: String?) = apply {
        positiveButton = text
    }

    fun withNegativeButton(text: String?) = apply {
        negativeButton = text
    }

    fun withTitle(text: String?) = apply {
        title = text
    }

    fun withMessage(message: String?) = apply {
        this.message = message
    }

}
