/*
 * Holds the transform and appearance settings applied to one signature bitmap: translation,
 * rotation, colour, opacity, mirroring and per-axis scale.
 */
package app.drawing

import android.graphics.Bitmap

class SignatureState(var signBitmap: Bitmap) {

    /**
     * 平移x
     */
    var translateX: Float = 0f
    /**
     * 平移y
     */
    var translateY: Float = 0f

    /**
     * 旋转角度
     */
    var rotation = 0

    /**
     * 要改变的颜色
     */
    var color: Int = 0

    /**
     * 透明度。
     */
    var opacity = 0f

    /**
     * 是否水平翻转
     */
    var mirrored: Boolean = false

    /**
     * x 方向缩放因子
     */
    var scaleX = 1f

    /**
     * y 方向缩放因子
     */
    var scaleY = 1f


    /**
     * Restores every setting to its initial value but keeps signBitmap; opacity returns to 0f, not
     * 1f.
     */
    fun reset() {
        translateX = 0f
        translateY = 0f
        rotation = 0
        color = 0
        opacity = 0f

        scaleX = 1f
        scaleY = 1f
        mirrored = false
    }
}
