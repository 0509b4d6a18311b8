/*
 * Mutable point with a width and skip flag, reused by overwriting its fields.
 */
package com.transsion.tpen.data.bean

import androidx.annotation.Keep

@Keep
data class PathPoint(
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Float = 0f,
    var skip: Boolean = false
) {

    /**
     * Leaves skip unchanged; omitted arguments become zero, not the current values.
     */
    fun set(x: Float = 0f,y: Float = 0f,width: Float = 0f){
        this.x = x
        this.y = y
        this.width = width
    }

    fun set(pathPoint: PathPoint){
        this.x = pathPoint.x
        this.y = pathPoint.y
        this.width = pathPoint.width
        this.skip = pathPoint.skip
    }

}
