/*
 * Runs CameraActivity end to end under Robolectric. A local TranslationServer's URL and a PNG of
 * the words HELLO WORLD are handed over through system properties. Storage, network and
 * permissions are set per test. The tests press the one control button, wait on the crop view's
 * state, and judge the outcome by on-device text recognition of the shown bitmap or by a visible
 * message. The helpers at the bottom pace clicks and waits, mixing wall-clock sleeps with
 * main-looper time.
 */
package com.cylerex.translation

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import app.R
import app.keyvalue.KeyValueStore
import crop.CropEdge
import com.cylerex.camera.edmodo.cropper.CropImageView
import com.cylerex.translation.activity.CameraActivity
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import permission.PermissionList
import step.SessionStep
import translationserver.TranslationServer
import java.io.File
import java.time.Duration

/**
 * Native graphics mode makes Canvas calls draw real pixels, which the text recognition in these
 * tests reads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTranslationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: TranslationServer
    /**
     * Wall-clock time of the previous click, which click() waits on.
     */
    private var lastClick = 0L

    @Before
    fun setUp() {
        // The system creates the module's provider at process start.
        Robolectric.setupContentProvider(TranslationContentProvider::class.java)
        server = TranslationServer.start(0)
        // Set before any screen starts. tearDown clears it, so each test's server replaces the
        // last one.
        System.setProperty(TranslationServer.URL_SETTING, server.url())
        val picture = File(app.cacheDir, "sign.png")
        // A 640x200 PNG with HELLO WORLD in black. Its path is published under
        // scanner.camera.picture.
        picture.outputStream().use { textPicture("HELLO WORLD").compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("scanner.camera.picture", picture.path)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 1L shl 30 is 1 GiB, which is 262,144 blocks of 4096 bytes. The low-storage test lowers
        // it.
        freeSpace(1L shl 30)
        // commit() writes synchronously, so the en to fr pair is stored before the activity
        // starts. These are the same preferences Analytics.savePreference writes to.
        app.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE).edit()
            .putString("key_source_lang", "en").putString("key_target_lang", "fr").commit()
    }

    @After
    fun tearDown() {
        // Clearing both properties keeps one test's server address or picture from reaching the
        // next test.
        server.close()
        System.clearProperty(TranslationServer.URL_SETTING)
        System.clearProperty("scanner.camera.picture")
    }

    @Test
    fun photoIsTranslatedOverThePictureAndTheSecondRunComesFromTheCache() {
        val activity = startScreen()
        val crop = activity.findViewById<CropImageView>(R.id.crop_image_view)!!
        takePhotoAndTranslate(activity)
        assertEquals(CropImageView.State.RESULT, crop.state)
        // The recognised text is also the assertion message, so a failure shows what was read.
        assertTrue(recognise(crop.drawable.toBitmap()), recognise(crop.drawable.toBitmap()).contains("BONJOUR"))

        // Without the server the same words can only come from the Room cache.
        waitFor { cached(app) }
        server.close()
        click(activity, R.id.btn_control)
        idle(Duration.ofMillis(600))
        takePhotoAndTranslate(activity)
        assertTrue(recognise(crop.drawable.toBitmap()).contains("BONJOUR"))
    }

    @Test
    fun cropSmallerThan128SquareIsRefused() {
        val activity = startScreen()
        val crop = activity.findViewById<CropImageView>(R.id.crop_image_view)!!
        click(activity, R.id.btn_control)
        waitFor { crop.visibility == View.VISIBLE && crop.drawable != null }
        // Drag the right edge to 100 px from the left one: the area falls below 128 x 128.
        val y = (crop_edge("TOP") + crop_edge("BOTTOM")) / 2
        touch(crop, MotionEvent.ACTION_DOWN, crop_edge("RIGHT"), y)
        touch(crop, MotionEvent.ACTION_MOVE, crop_edge("LEFT") + 100, y)
        touch(crop, MotionEvent.ACTION_UP, crop_edge("LEFT") + 100, y)
        click(activity, R.id.btn_control)
        idle(Duration.ofMillis(100))
        assertTrue(shows(activity.window.decorView, app.getString(R.string.crop_area_too_small)))
        assertEquals(CropImageView.State.NORMAL, crop.state)
    }

    @Test
    fun withoutNetworkTheControlShowsTheNetworkError() {
        // With no active network, the message appears and the crop view stays GONE, so no photo
        // was taken.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = startScreen()
        click(activity, R.id.btn_control)
        idle(Duration.ofMillis(100))
        assertTrue(shows(activity.window.decorView, app.getString(R.string.network_unavailable)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.crop_image_view)!!.visibility)
    }

    @Test
    fun grantingThePermissionsAtFirstRunAdvancesTheSessionToPreview() {
        // Permissions are not granted before setup(), so the activity requests the whole list, in
        // its order.
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        assertEquals(PermissionList.PERMISSIONS.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*PermissionList.PERMISSIONS)
        // Each grant result is 0, which is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, PermissionList.PERMISSIONS, IntArray(PermissionList.PERMISSIONS.size))
        assertEquals(SessionStep.PREVIEW, activity.translationSession.getCurrentStep())
        assertNotNull(activity.findViewById<View>(R.id.btn_control))
    }

    @Test
    fun lowStorageShowsTheDiskDialogWhoseButtonClosesTheScreen() {
        // 20L shl 20 is 20 MiB, or 5120 blocks. With that, the session stays at CHECK_EVN and
        // shows the disk dialog.
        freeSpace(20L shl 20)
        val activity = startScreen()
        assertEquals(SessionStep.CHECK_EVN, activity.translationSession.getCurrentStep())
        val dialog = activity.supportFragmentManager.findFragmentByTag("DiskAlertDialog")!!
        // The button id comes from com.transsion.scanningrecharger's R class, not app.R.
        dialog.requireView().findViewById<View>(com.transsion.scanningrecharger.R.id.action_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    private fun startScreen(): CameraActivity {
        // Grants every permission before launch, then gives the main looper 100 ms for work posted
        // at startup.
        shadowOf(app).grantPermissions(*PermissionList.PERMISSIONS)
        return Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idle(Duration.ofMillis(100)) }
    }

    private fun takePhotoAndTranslate(activity: CameraActivity) {
        val crop = activity.findViewById<CropImageView>(R.id.crop_image_view)!!
        // The first click brings up the crop view with the picture. The second starts the
        // translation, which is done once the state turns RESULT.
        click(activity, R.id.btn_control)
        waitFor { crop.visibility == View.VISIBLE && crop.drawable != null }
        click(activity, R.id.btn_control)
        waitFor { crop.state == CropImageView.State.RESULT }
    }

    /** The control ignores clicks less than 500 ms (wall clock) apart. */
    private fun click(activity: CameraActivity, id: Int) {
        // For example, a last click at 1000 ms with the time now at 1200 gives a wait of 350. The
        // click then lands at 1550, 50 ms past the 500 ms limit.
        val wait = lastClick + 550 - System.currentTimeMillis()
        if (wait > 0) Thread.sleep(wait)
        activity.findViewById<View>(id)!!.performClick()
        lastClick = System.currentTimeMillis()
        idle(Duration.ofMillis(50))
    }

    /**
     * Robolectric's paused main looper runs tasks only when idled. idleFor advances its clock by
     * the duration and runs whatever falls due.
     */
    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 60 s of wall time, with an IllegalStateException from check. The real 20
        // ms sleep lets work on other threads progress, and the 20 ms idle runs what they post to
        // the main thread.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle(Duration.ofMillis(20))
        }
    }

    private fun freeSpace(bytes: Long) {
        // Integer division into 4096-byte blocks. The count is registered as total, free and
        // available blocks for both directories.
        val blocks = (bytes / 4096).toInt()
        for (dir in listOf(Environment.getExternalStorageDirectory(), app.filesDir)) {
            ShadowStatFs.registerStats(dir, blocks, blocks, blocks)
        }
    }

    /**
     * The key is the Base64 of source-target-text, here en-fr-HELLO WORLD. It must be encoded the
     * same way as the store's keys, and the DEFAULT flags end the string with a newline.
     */
    private fun cached(context: Context) = KeyValueStore.getInstance(context).get(
        android.util.Base64.encodeToString("en-fr-HELLO WORLD".toByteArray(), android.util.Base64.DEFAULT)
    ) != null

    /**
     * valueOf throws IllegalArgumentException for a name CropEdge doesn't have.
     */
    private fun crop_edge(name: String) = CropEdge.valueOf(name).position

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // The down time equals the event time and the meta state is 0. The event goes straight to
        // the view's dispatchTouchEvent, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /**
     * Searches the view tree depth first. Buttons count, since Button is a TextView. The text must
     * match exactly and the view must be on screen.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.isShown && view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    private fun recognise(bitmap: Bitmap) =
        FirebaseVision.getInstance().onDeviceTextRecognizer.processImage(FirebaseVisionImage.fromBitmap(bitmap)).text

    private fun textPicture(text: String): Bitmap {
        // A white background with black 72 px anti-aliased text, starting at x 30 with its
        // baseline at y 130.
        val bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawText(text, 30f, 130f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 72f; color = Color.BLACK })
        return bitmap
    }
}
