/*
 * Describes the current window: size class, orientation, fold state and dp dimensions, defaulting
 * to a compact, portrait, undefined-fold window of zero size.
 */
package com.transsion.scanningrecharger.util

import android.content.res.Configuration
import androidx.annotation.Keep
import app.log.FoldState
import app.log.WindowSize

@Keep
data class WindowInfo(
    var windowSizeClass: WindowSize = WindowSize.COMPACT,
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT,
    var foldState: FoldState = FoldState.UNDEFINED,
    var widthDp: Int = 0,
    var heightDp: Int = 0
) {
    /**
     * False for a default instance, since both dimensions start at 0.
     */
    val isValid: Boolean
        get() = widthDp > 0 && heightDp > 0

    val isCompactScreen: Boolean
        get() = windowSizeClass == WindowSize.COMPACT

    val isPortrait: Boolean
        get() = orientation == Configuration.ORIENTATION_PORTRAIT
}
