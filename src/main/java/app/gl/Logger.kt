package app.gl

import android.util.Log

object Logger {
    fun log(msg: String) {
        Log.d("GL", msg)
    }
}
