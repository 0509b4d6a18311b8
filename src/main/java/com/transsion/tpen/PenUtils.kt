/*
 * Shared helpers for the drawing code: an Application slot that DemoView fills, float clamping,
 * picking an image format from a file name, thread-tagged logging, dp-to-pixel conversion, and
 * loading an asset image shrunk to 0.15 of its size.
 */
package com.transsion.tpen

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log

/**
 * tpp must be assigned before loadAssetBitmap runs; otherwise access throws
 * UninitializedPropertyAccessException.
 */
object PenUtils {
lateinit var tpp:Application
fun getApplication(): Application = tpp
val tempRect= RectF()

/**
 * The default range is 0.5 to 1.5: clamp(2f) gives 1.5f and clamp(0.2f) gives 0.5f.
 */
fun clamp(input:Float,min:Float=0.5f,max:Float=1.5f):Float{
    return  input.coerceAtLeast(min).coerceAtMost(max)
}
fun getCompressFormat(path:String):Bitmap.CompressFormat{
    // With no dot, lastIndexOf gives -1 and the whole path is the type; "photo.JPG" maps to JPEG,
    // and webp or anything else falls back to PNG.
    val  fileType= path.substring(path.lastIndexOf(".") + 1)
    return when(fileType.lowercase()){
        "png"->Bitmap.CompressFormat.PNG
        "jpeg","jpg"->Bitmap.CompressFormat.JPEG
        else-> {
            Bitmap.CompressFormat.PNG
        }
    }
}
fun logDebug(msg:String){
    Log.d("CoroutineTest","[${Thread.currentThread().name}] : $msg")
}

fun dpToPx(dp: Float): Int {
    // Uses the system density, and toInt truncates: 10dp at density 2.75 is 27.5, which becomes
    // 27.
    val density = Resources.getSystem().displayMetrics.density
    return (dp * density).toInt()
}

/**
 * 从Assets加载位图，并缩放为原尺寸的0.15倍
 * @param s 资集路径
 */
fun loadAssetBitmap(s:String):Bitmap{
    val bm: Bitmap=tpp.assets.open(s).use {
        BitmapFactory.decodeStream(it)
    }
    // Target size is truncated from 0.15 of the source, for example 1000x800 becomes 150x120.
    val scaledBitmap = Bitmap.createBitmap(
        (bm.width * 0.15f).toInt(), (bm.height * 0.15f).toInt(),
        Bitmap.Config.ARGB_8888
    )
    val matrix = Matrix()
    // The same 0.15 factor as the target size, so the drawn image fills the new bitmap.
    matrix.postScale(0.15f, 0.15f)
    Canvas(scaledBitmap).drawBitmap(
        bm, matrix, Paint()
    )
    return scaledBitmap
}

/**
 * Inline, so the lambda costs no allocation and may return from the calling function.
 */
inline fun runIf(enabled:Boolean,run1:()->Unit){
    if(enabled) run1()
}
}
