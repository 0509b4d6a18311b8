/*
 * Base bottom sheet dialog whose close view is hidden and disabled, and which reports both closing
 * and dismissing as disabled.
 */
package com.transsion.widgetsbottomsheet.bottomsheet

abstract class OSBaseCloseBottomSheetDialog : OSBaseBottomSheetDialog() {

    override fun isCloseEnabled(): Boolean = false

    override fun initView() {
        setCloseViewVisible(false)
        setCloseViewEnabled(false)
    }

    override fun isDismissEnabled(): Boolean {
        return false
    }

    companion object {
    }

}
