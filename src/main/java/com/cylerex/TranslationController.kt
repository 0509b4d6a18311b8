/*
 * Holds the translation service credentials and starts or stops screenshot watching by registering
 * content observers on the device's internal and external image stores. It also opens the camera
 * screen, either for a result or with a given screenshot path and id. Enabling first runs the
 * disable path, so repeated enables do not stack observers. Both paths share the singleton
 * observer manager and its start time. The credential fields start as placeholders until
 * initialize overwrites them.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.annotation.Keep
import com.cylerex.translation.activity.CameraActivity
import media.MediaObserverManager
import floatwindow.ScreenshotFloatController

@Keep
object TranslationController {
    const val SCREENSHOT_PATH = "screenshot_path"
    const val SCREENSHOT_ID = "screenshot_id"
    var serverAppKey: String? = "YOUR_SERVER_APP_KEY"
    var serverAppSecret: String? = "YOUR_SERVER_APP_SECRET"
    var googleKey: String? = null
    var microsoftKey: String? = null

    @JvmStatic
    fun enableScreenShotTranslate(enable: Boolean) {
        if (enable) {
            // Running the disable branch first unregisters any earlier pair of observers, so
            // calling enable twice leaves only the newest pair registered.
            enableScreenShotTranslate(false)
            val context = ScreenshotFloatController.getAppContext()
            val manager = MediaObserverManager.getInstance(context)
            MediaObserverManager.checkThread()
            // The start time marks when watching began; the disable branch resets it to 0.
            manager.startTime = System.currentTimeMillis()
            // watch both the internal and the external image stores
            val internalObserver =
                manager.MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, manager.handler)
            manager.internalObserver = internalObserver
            val externalObserver =
                manager.MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, manager.handler)
            manager.externalObserver = externalObserver
            // The false flag means only changes reported for exactly this URI are delivered, not
            // changes under descendant URIs.
            manager.context.contentResolver.registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver
            )
            manager.context.contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver
            )
        } else {
            val context = ScreenshotFloatController.getAppContext()
            val manager = MediaObserverManager.getInstance(context)
            MediaObserverManager.checkThread()
            // Each observer is unregistered only if present, and its field is cleared even when
            // unregistering throws, so a repeated disable does nothing.
            manager.internalObserver?.let {
                try {
                    manager.context.contentResolver.unregisterContentObserver(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                manager.internalObserver = null
            }
            manager.externalObserver?.let {
                try {
                    manager.context.contentResolver.unregisterContentObserver(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                manager.externalObserver = null
            }
            manager.startTime = 0L
        }
    }


    /**
     * initialize key and secret first
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        serverAppKey: String,
        serverAppSecret: String,
        googleKey: String? = null,
        microsoftKey: String? = null
    ) {
        // All four fields are replaced, so omitting the Google or Microsoft key sets it back to
        // null rather than keeping an earlier value.
        this.serverAppKey = serverAppKey
        this.serverAppSecret = serverAppSecret
        this.googleKey = googleKey
        this.microsoftKey = microsoftKey
    }

    @JvmStatic
    @JvmOverloads
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        // The result comes back to the calling activity's onActivityResult with this request code,
        // which defaults to 0.
        val i = Intent(context, CameraActivity::class.java)
        context.startActivityForResult(i, requestCode)
    }

    @JvmStatic
    fun startTranslateFromUri(context: Context, screenShotPath: String, screenshotId : Long) {
        Intent(context, CameraActivity::class.java).also {
            it.putExtra(SCREENSHOT_PATH, screenShotPath)
            it.putExtra(SCREENSHOT_ID, screenshotId)
            // This flag is needed because the context may be a non-activity context, such as the
            // application context, which cannot start an activity in an existing task.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }
}
