package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.cylerex.base.trace.HiTranslatTrace

/** Event logging, camera preferences and the drawing of a translated picture. */
object Analytics {
    private val trace by lazy { HiTranslatTrace() }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String) = logEvent(context, eventName, null, null)

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, key: String?, value: String?) {
        trace.logEvent(context ?: return, eventName, key, value)
    }

    /** Writes to the "prefer_camera" preferences that the camera screen reads its languages from. */
    @JvmStatic
    fun savePreference(context: Context?, key: String, value: String) {
        context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * The picture, shaded with backgroundColor (0 leaves it as it is), with the translation layer
     * stretched over it.
     */
    @JvmStatic
    fun composeBitmap(origin: Bitmap, translation: Bitmap, backgroundColor: Int): Bitmap {
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        if (backgroundColor != 0) canvas.drawColor(backgroundColor)
        canvas.drawBitmap(translation, null, Rect(0, 0, result.width, result.height), null)
        return result
    }
}
