/*
 * Keeps the last toast in one field: each show cancels it, then makes and shows a short toast, and
 * cancel also forgets it. The other show methods resolve a string id and lead into
 * showToastMessage.
 */
package app.log

import android.content.Context
import android.widget.Toast

/**
 * Shows one toast at a time: a new message replaces the one still showing.
 */
object ToastHelper {
    private var toast: Toast? = null

    fun showToastMessage(context: Context, message: String) {
        toast?.cancel()
        // Built on the application context, so the held toast does not keep the calling activity
        // alive.
        toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).also { it.show() }
    }

    fun cancel() {
        toast?.cancel()
        toast = null
    }

    fun showToast(context: Context, resId: Int) = showToastMessage(context, context.getString(resId))

    fun show(context: Context, resId: Int) = showToast(context, resId)

    fun showMessage(context: Context, message: String) = showToastMessage(context, message)

    fun showMessageRes(context: Context, resId: Int) = showToast(context, resId)
}
