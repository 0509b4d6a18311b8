package app.widget

import com.transsion.scanningrecharger.R

/** Layout ids of the shared widgets. */
object Layouts {
    @JvmField
    val actionDialog = R.layout.dialog_action
}
