/*
 * Current display width and height in pixels, read from the resources' display metrics.
 */
package util

import android.content.Context

fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
