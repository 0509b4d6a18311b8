/*
 * Runs the screenshot path end to end on Robolectric. It inserts a media-store image row, writes a
 * red PNG to the file that row names, and notifies the images URI. That should show the floating
 * bubble under the default tag. Clicking the bubble must start CameraActivity with the
 * screenshot's path as an extra. That activity, built from the same intent with the listed
 * permissions granted, must then show the picture in its crop view. idle advances the main looper
 * in 20 ms steps so posted work runs between steps.
 */
package com.cylerex.translation

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import app.R
import com.cylerex.TranslationController
import com.cylerex.camera.edmodo.cropper.CropImageView
import com.cylerex.translation.activity.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import overlay.FloatWindowImpl
import overlay.FloatWindows
import permission.PermissionList
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotBubbleTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun newScreenshotShowsTheBubbleAndTappingItOpensTheScreenWithThePicture() {
        Robolectric.setupContentProvider(TranslationContentProvider::class.java)
        // What the media store does when a screenshot is saved.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_20240101.png")
            // Set one second past now, so the row's time is not earlier than the moment the test
            // began.
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + 1000)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        val path = app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        val screenshot = File(path)
        // The folder in the DATA path may not exist yet, and opening the output stream would fail
        // without it.
        screenshot.parentFile!!.mkdirs()
        screenshot.outputStream().use {
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Sent only once the PNG is fully written, so anything reacting to the change finds a
        // complete file.
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        idle()

        val bubble = FloatWindows.windows!!["default_float_window_tag"] as FloatWindowImpl
        assertTrue(bubble.isShowing)
        assertTrue(bubble.getView().isAttachedToWindow)
        bubble.getView().performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        assertEquals(screenshot.path, intent.getStringExtra(TranslationController.SCREENSHOT_PATH))
        shadowOf(app).grantPermissions(*PermissionList.PERMISSIONS)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        val crop = activity.findViewById<CropImageView>(R.id.crop_image_view)!!
        // The picture loads asynchronously. The loop waits up to 30 seconds of wall time, sleeping
        // 20 ms and running the main looper each round, until the crop view has a drawable.
        val end = System.currentTimeMillis() + 30_000
        while (crop.drawable == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(View.VISIBLE, crop.visibility)
        val shown = crop.drawable.toBitmap()
        assertEquals(Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
        // The source bitmap is 600/300 = 2.0. The 0.05 tolerance allows small scaling differences,
        // e.g. a 299x600 result gives about 2.007 and still passes.
        assertEquals(2.0, shown.height.toDouble() / shown.width, 0.05)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
