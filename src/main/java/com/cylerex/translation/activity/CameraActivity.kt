/*
 * Runs the camera translation screen as a chain of session steps driven through
 * TranslationDispatcher. onCreate may first forward to another installed package through a deep
 * link and finish. Otherwise it builds a session, registers itself as the handler under its type
 * and action key, and dispatches. The dispatcher then calls handleTranslation, which moves from
 * permission request to the storage check and then to preview, dispatching again after each step.
 * A receiver finishes the screen when system dialogs close, and the back key is turned into a
 * local broadcast instead of closing the activity.
 */
package com.cylerex.translation.activity

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.dialog.ActionDialogFragment
import com.cylerex.camera.translate.photo.CameraFragment
import dispatch.TranslationDispatcher
import handler.TranslationHandler
import model.TranslationAction
import model.TranslationType
import permission.PermissionList
import res.R
import session.TranslationSession
import session.TranslationSessionBuilder
import step.SessionStep
import java.io.File
import util.Analytics

class CameraActivity : AppCompatActivity(), TranslationHandler,
    ActionDialogFragment.OnActionListener {

    /**
     * Registered in onCreate before any early finish, and unregistered in onDestroy.
     */
    val closeReceiver = CloseDialogsReceiver()
    /**
     * Set only when onCreate does not forward, so code reading it relies on onCreate having got
     * past the forwarding check.
     */
    lateinit var translationSession: TranslationSession

    inner class CloseDialogsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "android.intent.action.CLOSE_SYSTEM_DIALOGS") return
            finish()
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    companion object{

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        registerReceiver(closeReceiver, filter)

        // Becomes true only if startActivity succeeds; if it throws, the exception is printed and
        // this screen carries on normally.
        var needSkipActivity = false
        // Hand the camera over to the main app when it is installed
        if (packageName != "com.zaz.translate") {
            val intent = packageManager.getLaunchIntentForPackage("com.zaz.translate")
            // A null launch intent means that package is not launchable here, so no forwarding is
            // tried.
            if (intent != null) {
                val uri = Uri.Builder()
                    .scheme("hitranslate")
                    .authority("com.zaz.translate")
                    .path("camera")
                    .appendQueryParameter(
                        "key",
                        "YOUR_CAMERA_LINK_KEY"
                    )
                    .build()
                val userIntent = Intent(Intent.ACTION_VIEW)
                userIntent.setPackage("com.zaz.translate")
                userIntent.data = uri
                try {
                    startActivity(userIntent)
                    needSkipActivity = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Returning here leaves translationSession unset and registers no handler.
        if (needSkipActivity) {
            finish()
            return
        }
        val session = TranslationSessionBuilder()
        session.changeAction(TranslationAction.INITIALIZE)
        session.changeStep(SessionStep.START_REQUEST_PERMISSION)
        session.changeType(TranslationType.CAMERA_TRANSLATION)
        translationSession = session
        // Builds the key "CAMERA_TRANSLATION:INITIALIZE", which onDestroy rebuilds to remove the
        // entry. It must be registered before dispatch so the dispatcher can call back into this
        // activity.
        TranslationDispatcher.handlers[session.getType().name + ":" + session.getAction().name] = this
        TranslationDispatcher.dispatch(translationSession)
        Analytics.logEvent(this, "PT_enter")
    }

    /**
     * Each handled step sets the next step, asks stepWorker for that step's action and dispatches
     * again; any other step, such as PREVIEW, is ignored here.
     */
    override fun handleTranslation(translationSession: TranslationSession) {
        when (translationSession.getCurrentStep()) {
            SessionStep.START_REQUEST_PERMISSION -> {
                if (!hasPermissions(this)) {
                    // Request code 100 is the one onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(this, PermissionList.PERMISSIONS, 100)
                } else {
                    // The layout must be in place before loadScreenshot, which looks up the
                    // fragment in R.id.camera_container.
                    setContentView(R.layout.activity_camera)
                    loadScreenshot()
                    translationSession.changeStep(SessionStep.CHECK_EVN)
                    translationSession.changeAction(
                        TranslationDispatcher.stepWorker.getWorkAction(translationSession)
                    )
                    TranslationDispatcher.dispatch(translationSession)
                }
            }
            SessionStep.CHECK_EVN -> {
                // The size is in KB, so the limit is 30 * 1024 = 30720 KB, about 30 MB. Unmounted
                // storage gives -1, which also shows the dialog. The dialog cannot be cancelled,
                // so onConfirm, which finishes, is the way out.
                if (getAvailableExternalMemorySize() < 30 * 1024) {
                    val dialogFragment = ActionDialogFragment()
                    dialogFragment.isCancelable = false
                    dialogFragment.show(supportFragmentManager, "DiskAlertDialog")
                } else {
                    translationSession.changeStep(SessionStep.PREVIEW)
                    translationSession.changeAction(
                        TranslationDispatcher.stepWorker.getWorkAction(translationSession)
                    )
                    TranslationDispatcher.dispatch(translationSession)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Free space in KB: for example, 10000 free blocks of 4096 bytes is 40960000 bytes, and
     * dividing by 1024 gives 40000.
     */
    private fun getAvailableExternalMemorySize(): Long {
        return if ("mounted" != Environment.getExternalStorageState()) {
            -1
        } else {
            val fs = StatFs(Environment.getExternalStorageDirectory().path)
            val blockSize = fs.blockSizeLong     //获得sd卡中每一个block的字节数
            val availableBlocks = fs.availableBlocksLong //获得可使用的block的个数
            availableBlocks * blockSize / 1024
        }
    }

    override fun onConfirm() {
        finish()
    }

    /**
     * Stops at the first permission that is not granted; an empty list gives true.
     */
    fun hasPermissions(context: Context): Boolean {
        for (what in PermissionList.PERMISSIONS) {
            val hasPerm = ContextCompat.checkSelfPermission(
                context,
                what
            ) == PackageManager.PERMISSION_GRANTED
            if (!hasPerm) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If the permissions are granted, it re-enters handleTranslation with the same session; if
        // any is still denied, the screen closes.
        if (requestCode == 100) {
            if (hasPermissions(applicationContext)) {
                handleTranslation(translationSession)
            } else finish()

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Does nothing when there is no "screenshot_id" extra (default -1) or when the container does
     * not hold a CameraFragment.
     */
    fun loadScreenshot() {
        val intent = intent
        val screenshotId = intent.getLongExtra("screenshot_id", -1L)
        if (screenshotId == -1L) return
        Log.d("devlog", "screen shot:$screenshotId")
        val fragment = supportFragmentManager.findFragmentById(R.id.camera_container)
        val cameraFragment = fragment as? CameraFragment
        cameraFragment?.let {
            // The float window passes the screenshot's time as its id, so the path is loaded when given.
            val path = intent.getStringExtra("screenshot_path")
            // Without a path, the id is used as a MediaStore row id under the external images URI.
            val uri = if (path != null) Uri.fromFile(File(path)) else ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                screenshotId
            )
            cameraFragment.screenShotMode = true
            cameraFragment.setImageFromUri(uri)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val handlerKey = TranslationType.CAMERA_TRANSLATION.name + ":" + TranslationAction.INITIALIZE.name
        // The identity check keeps a newer instance registered under the same key from being
        // removed by an older one.
        if (TranslationDispatcher.handlers[handlerKey] === this) {
            TranslationDispatcher.handlers.remove(handlerKey)
        }
        try {
            unregisterReceiver(closeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back is consumed and does not finish the activity. The broadcast carries the key code, so
     * receivers of "key_event_action" decide what back does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val actionIntent = Intent("key_event_action")
            actionIntent.putExtra("key_event_extra", keyCode)
            val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
            localBroadcastManager.sendBroadcast(actionIntent)
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }


}
