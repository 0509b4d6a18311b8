/*
 * Mutable data class of four integer edges, kept from shrinking by @Keep.
 */
package com.transsion.scanningrecharger.util

import androidx.annotation.Keep

@Keep
data class DirectionInfo(
    var left: Int,
    var top: Int,
    var right : Int,
    var bottom: Int
)
