/*
 * Holds a picture's file name, rotation, bitmap mode and optional rectangle.
 */
package app.drawing

import android.graphics.RectF

// 图片数据
class PictureData(var fileName: String, var rotate: Int) {

    var imageMode: String = "color" //图片位图处理模式
    var rectF: RectF? = null

    /**
     * Shallow copy: the new object shares the same RectF instance with this one.
     */
    fun copy(): PictureData {
        val copy = PictureData(fileName, rotate)
        copy.imageMode = imageMode
        copy.rectF = rectF
        return copy
    }

    override fun toString(): String {
        return "PictureData(fileName='$fileName', rotate=$rotate, imageMode=$imageMode, rectF=$rectF)"
    }


}
