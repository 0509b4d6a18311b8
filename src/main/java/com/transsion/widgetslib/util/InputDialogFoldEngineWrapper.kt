/*
 * Wraps an optional InputDialogFoldEngine for a dialog window and forwards lifecycle and
 * configuration events to it only while requireInstallFlipEngine holds.
 * installInputDialogFoldEngine must run first: it stores the window's context, and without that
 * context the gate returns false, so every forward is a no-op.
 */
package com.transsion.widgetslib.util

import android.content.Context
import android.content.res.Configuration
import android.view.Window

internal class InputDialogFoldEngineWrapper {

    private var mContext: Context? = null
    private var mInputDialogFoldEngine: InputDialogFoldEngine? = null

    /**
     * Must be set true before installInputDialogFoldEngine, or no engine is created; it is checked
     * again on each forwarded call.
     */
    var mRequireHungStatus: Boolean = false

    fun installInputDialogFoldEngine(window: Window) {
        mContext = window.context
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine = InputDialogFoldEngine(window)
        }
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onConfigurationChanged(newConfigure)
        }
    }

    /**
     * Hiding is forwarded as the engine's onStop.
     */
    fun onHide() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStop()
        }
    }

    fun onShow() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onShow()
        }
    }

    fun onStart() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStart()
        }
    }

    fun onStop() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStop()
        }
    }

    fun release() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.release()
        }
    }

    fun requireInstallFlipEngine(): Boolean {
        return mContext?.let { Utils.transformContext(it) } != null && Utils.ATLEAT_R && mRequireHungStatus && Utils.OS_FOLD_FLIP_SCREEN_SUPPORT
    }

}
