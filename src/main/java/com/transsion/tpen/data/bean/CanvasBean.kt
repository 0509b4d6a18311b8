/*
 * Describes a canvas by bounds, UUID, type and directory, and can take another canvas's values in
 * place.
 */
package com.transsion.tpen.data.bean

import android.graphics.Rect
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class CanvasBean (
    val canvasBound: Rect = Rect(0, 0, 720, 1640),
    var uuid: UUID = UUID.randomUUID(),
    var type: Int = 1,
    var paintDir : String = "/sdcard/",
) {

    @Keep
    companion object {
        const val CANVAS_TYPE_CANVAS = 0
        const val CANVAS_TYPE_PICTURE = 1
        const val CANVAS_TYPE_CAMERA = 2
    }

    fun set(canvasBean: CanvasBean){
        setCanvasRect(canvasBean.canvasBound)
        uuid = canvasBean.uuid
        type = canvasBean.type
        paintDir = canvasBean.paintDir
    }

    /**
     * Copies coordinates into the existing Rect instead of sharing the caller's, since canvasBound
     * is a val.
     */
    fun setCanvasRect(canvasRect: Rect){
        canvasBound.set(canvasRect)
    }

}
