package media

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the image stores (the observers are registered by TranslationController) and reports the
 * newest image to [imageListener] when it is a screenshot taken after [startTime].
 */
class MediaObserverManager private constructor(val context: Context) {
    var startTime = 0L
    val handler = Handler(Looper.getMainLooper())
    var internalObserver: MediaContentObserver? = null
    var externalObserver: MediaContentObserver? = null
    var imageListener: ((path: String, createdTime: Long) -> Unit)? = null

    inner class MediaContentObserver(private val contentUri: Uri, handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            reportNewest(contentUri)
        }
    }

    private fun reportNewest(contentUri: Uri) {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN)
        context.contentResolver.query(contentUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            if (!it.moveToFirst()) return
            val path = it.getString(0) ?: return
            val createdTime = it.getLong(1)
            if (createdTime >= startTime && path.lowercase().contains("screenshot")) {
                imageListener?.invoke(path, createdTime)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: MediaObserverManager? = null

        /** One manager for the application. */
        @JvmStatic
        fun getInstance(context: Context): MediaObserverManager = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: MediaObserverManager(context.applicationContext).also { instance = it }
        }

        /** Observers are registered and released on the main thread only. */
        @JvmStatic
        fun checkThread() = check(Looper.myLooper() == Looper.getMainLooper()) {
            "MediaObserverManager must be used on the main thread"
        }
    }
}
