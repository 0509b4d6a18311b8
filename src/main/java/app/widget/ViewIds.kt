package app.widget

import com.transsion.scanningrecharger.R

/** View ids of the shared widgets. */
object ViewIds {
    @JvmField
    val actionButton = R.id.action_button
}
