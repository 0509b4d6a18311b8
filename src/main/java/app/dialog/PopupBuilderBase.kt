/*
 * Holds popup settings: the texts default to null and both cancel flags default to false.
 */
package app.dialog

import android.content.Context

abstract class PopupBuilderBase(context: Context) {

    var title: String? = null
    var message: String? = null
    var positiveButton: String? = null
    var negativeButton: String? = null
    var cancelable: Boolean = false
    var outsideCancelable: Boolean = false

}
