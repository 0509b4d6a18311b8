/*
 * Shows a dialog with one action button. A click calls onConfirm on the hosting activity when that
 * activity implements OnActionListener, and does nothing otherwise.
 */
package app.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.widget.Layouts
import app.widget.ViewIds

class ActionDialogFragment : DialogFragment() {
    // Forwards the button click to the host activity when it listens for it
    private val mDismissBtnClickListener = View.OnClickListener { view: View? ->
        val context = activity
        val actionListener = if (context is OnActionListener) context else null
        actionListener?.onConfirm()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Color 0 is fully transparent, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val view = inflater.inflate(Layouts.actionDialog, container)
        // Throws if the layout has no action button.
        view.findViewById<View>(ViewIds.actionButton)!!.setOnClickListener(mDismissBtnClickListener)
        return view
    }

    fun interface OnActionListener {
        fun onConfirm()
    }
}
