/*
 * Tracks the soft keyboard for a dialog's view using Android R window-insets APIs. The constructor
 * reads the current orientation, computes mOffset, and posts a task that later records the view's
 * measured height. registerListener installs an insets animation callback that sets
 * mIsSoftInputStatusInChanging while the IME animates. It also installs an insets listener that
 * reports IME visibility to the caller in portrait only. onConfigurationChanged must be called on
 * rotation so the orientation gate and the offset stay current.
 */
package com.transsion.widgetslib.util

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import log.Logger

@RequiresApi(Build.VERSION_CODES.R)
class InputDialogInputManager(val view: View?) {
    var mOffset = 0
    var mWindowHeight = 0
    private var mCurrentScreenOrientation: Int = Configuration.ORIENTATION_PORTRAIT
    var mIsSoftInputStatusInChanging = false
    /**
     * The posted task runs after the view is laid out, so mWindowHeight is still 0 here, including
     * when setOffset below runs.
     */
    init {
        view?.post {
            view?.let {
                mWindowHeight = it.measuredHeight
            }
        }
        view?.context?.resources?.configuration?.orientation?.let {
            mCurrentScreenOrientation = it
        }
        setOffset()
    }

    private fun setOffset() {
        // The offset is half the real screen height when the window is no taller than that, else
        // 0. For example, a 2400-pixel screen gives 1200 for a 1000-pixel window and 0 for a
        // 1500-pixel one. An unmeasured height of 0 yields the half.
        mOffset = if (view != null) {
            if (mWindowHeight <= Utils.getRealScreenHeight(view.context) / 2) Utils.getRealScreenHeight(
                view.context
            ) / 2 else 0
        } else {
            0
        }
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        mCurrentScreenOrientation = newConfigure.orientation
        setOffset()
        Logger.o(
            "onConfigurationChanged:  " + (view?.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)
        )

    }

    fun registerListener(block: (Boolean) -> Unit) {
        view?.let {
            ViewCompat.setWindowInsetsAnimationCallback(
                view,
                object : WindowInsetsAnimationCompat.Callback(
                    DISPATCH_MODE_CONTINUE_ON_SUBTREE
                ) {
                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>
                    ): WindowInsetsCompat {
                        // Find the IME animation...
                        for (animation in runningAnimations) {
                            if (animation.typeMask == WindowInsetsCompat.Type.ime()) {
                                val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
                                val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
                                // Stays true until the IME animation reaches fraction 1.
                                mIsSoftInputStatusInChanging = animation.fraction != 1f
                                Logger.o(
                                    "setOnApplyWindowInsetsListener ime progress = ${animation.fraction} visible = $visible imeInset.bottom = ${imeInset.bottom} mOffset = $mOffset  windowHeight = $mWindowHeight"
                                )
                            }
                        }
                        // The insets pass through unchanged; the callback only observes them.
                        return insets
                    }

                })
            it.setOnApplyWindowInsetsListener { _: View, insets: WindowInsets ->
                val imeInset = insets.getInsets(WindowInsets.Type.ime())
                val visible = insets.isVisible(WindowInsets.Type.ime())
                // Visibility is reported only while the stored orientation is portrait; changes in
                // landscape are not passed to the block.
                if (mCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    block.invoke(visible)
                }
                Logger.o("setOnApplyWindowInsetsListener: ime visible = $visible ime = $imeInset ${view.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT} windowHeight = $mWindowHeight")
                insets
            }
        }
    }
}
