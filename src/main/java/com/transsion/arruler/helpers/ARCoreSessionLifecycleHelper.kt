/*
 * Drives an ARCore Session from the lifecycle callbacks of the fragment it observes. On each
 * resume it reuses the stored session or builds one through createSession, which first checks
 * camera permission and ARCore install status. The session is then configured through
 * onSessionCreated, resumed, and stored only if that succeeds. Failures go through onError, which
 * turns the exception type into a string resource, logs it and shows a toast. The installRequested
 * and paused flags carry state across resume calls and change how later calls behave.
 */
package com.transsion.arruler.helpers

import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ar.CameraPermission
import ar.ScreenProjection
import ar.ToastHelper
import com.google.ar.core.ArCoreApk
import com.google.ar.core.CameraConfig
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import app.ui.dialog2.ConfirmDialog
import res.StringIds
import java.util.EnumSet
import kotlin.math.abs

/**
 * Manages the `Session` lifecycle attach to the containing [Fragment].
 */
class ARCoreSessionLifecycleHelper @JvmOverloads constructor(
    private val fragment: Fragment,
    private val features: Set<Session.Feature> = emptySet()
) : DefaultLifecycleObserver {

    companion object {
        const val TAG = "ARCoreSessionLifecycleHelper"
    }

    /**
     * Both callbacks default to the private handlers below and are called with ?.invoke, so a null
     * value skips the call.
     */
    private var onError: ((Exception) -> Unit)? = { exception -> getSessionExceptionMessage(exception) }
    private var onSessionCreated: ((Session) -> Unit)? = { session -> configureSession(session) }

    /**
     * Set once requestInstall returns INSTALL_REQUESTED and passed negated as
     * userRequestedInstall, so the call made after the install flow does not prompt again.
     */
    private var installRequested = false

    /**
     * Assigned only after a successful resume in onResume, and cleared on a background thread in
     * onDestroy.
     */
    private var session: Session? = null
        private set

    /**
     * Kept as a field, so if the filter yields no configs, the config picked on an earlier call is
     * applied again.
     */
    private var cameraConfig: CameraConfig? = null
    /**
     * Stays false until the first full resume in onResume or any onPause, and it gates the extra
     * pause and resume done once.
     */
    private var paused = false

    /**
     * Every call applies the same fixed Config, then picks the 30 fps camera config that does not
     * use the depth sensor and whose pixel count is closest to 640x480.
     */
    private fun configureSession(session: Session) {
        val config = session.config
        config.lightEstimationMode = Config.LightEstimationMode.ENVIRONMENTAL_HDR
        config.cloudAnchorMode = Config.CloudAnchorMode.DISABLED
        config.instantPlacementMode = Config.InstantPlacementMode.DISABLED
        config.augmentedFaceMode = Config.AugmentedFaceMode.DISABLED
        config.depthMode = Config.DepthMode.DISABLED
        config.focusMode = Config.FocusMode.AUTO
        session.configure(config)

        // Filter the list of cameras based on the desired features and select the resolution closest to 640x480
        val filter = CameraConfigFilter(session)
        filter.targetFps = EnumSet.of(
            CameraConfig.TargetFps.TARGET_FPS_30
        )

        filter.depthSensorUsage = EnumSet.of(CameraConfig.DepthSensorUsage.DO_NOT_USE)
        var closestDistance: Float = Float.MAX_VALUE
        for (i in session.getSupportedCameraConfigs(filter)) {
            // For example, 640*480 = 307200: a 640x480 image gives distance 0 and a 1280x720 image
            // gives 614400. Strict < keeps the first of several configs that tie.
            val distance: Float = abs(640.0f * 480.0f -
                    i.imageSize.height * i.imageSize.width)
            if (distance < closestDistance) {
                closestDistance = distance
                cameraConfig = i
            }
        }

        // Applies all configs in the camera config filter to the camera device.
        if (cameraConfig != null)
            session.cameraConfig = cameraConfig!!
    }

    /**
     * Not-installed and declined-install share one message, and any exception not listed gets the
     * generic session-failure string.
     */
    private fun getSessionExceptionMessage(exception: Exception) {
        val messageId: Int = when (exception) {
            is UnavailableArcoreNotInstalledException, is UnavailableUserDeclinedInstallationException ->
                StringIds.arcoreNotInstalled
            is UnavailableApkTooOldException -> StringIds.arcoreApkTooOld
            is UnavailableSdkTooOldException -> StringIds.arcoreSdkTooOld
            is UnavailableDeviceNotCompatibleException -> StringIds.deviceNotCompatible
            else -> StringIds.sessionCreateFailed
        }
        val message = fragment.getString(messageId)
        Log.e(TAG, "ARCore threw an exception : $message")
        ToastHelper.showToast(fragment.context, message)
    }

    /** Returns the current session, or null if none has been created. */
    fun getSession(): Session? {
        return session
    }

    /**
     * The confirm button finishes all activities in the task and then calls
     * ScreenProjection.killApp. The window of the shown dialog is set to wrap content and centred.
     */
    private fun showRequiredDialog() {
        ConfirmDialog.Builder(fragment.activity)
            .setMessage(fragment.getString(StringIds.arcoreInstalledMessage))
            .setPositiveButton(fragment.getString(StringIds.arcoreInstalledConfirm)) { _, _ ->
                fragment.activity?.finishAffinity()
                ScreenProjection.killApp()
            }.show()
            .window?.run {
                setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.CENTER)
            }
    }

    /**
     * @return null if the session is not created
     */
    private fun createSession(): Session? {
        // Without permission, a request is made and null is returned, so onResume exits and
        // session creation is tried again on a later resume.
        if (!CameraPermission.hasCameraPermission(fragment.activity)) {
            // Request camera permission.
            CameraPermission.requestCameraPermission(fragment.activity)

            return null
        }

        try {
            // INSTALL_REQUESTED means the install flow has started, so null is returned and
            // creation waits for the next resume.
            when (ArCoreApk.getInstance()
                .requestInstall(fragment.activity, !installRequested)) {
                ArCoreApk.InstallStatus.INSTALL_REQUESTED -> {
                    installRequested = true
                    return null
                }

                // After an install was requested, the dialog is shown but execution still falls
                // through and creates the session.
                ArCoreApk.InstallStatus.INSTALLED -> if (installRequested) {
                    showRequiredDialog()
                }

                else -> {}
            }

            // Create the session.
            return Session(fragment.context, features)
        } catch (e: Exception) {
            // Exceptions from requestInstall or from the Session constructor are reported and end
            // in a null return.
            onError?.invoke(e)
        }
        return null
    }

    /**
     * The close runs on a new thread, and session is set to null from that thread.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Log.d("TestARRuler", "$TAG onDestroy: ")
        Thread {
            session?.close()
            session = null
            Log.d(TAG, "onDestroy: session closed")
        }.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.d("TestARRuler", "$TAG onPause: ")
        session?.pause()
        // Marks that a pause happened, so the next onResume resumes only once.
        paused = true
    }

    override fun onResume(owner: LifecycleOwner) {
        // Hidden fragments skip session creation and resume entirely.
        if (owner is Fragment && owner.isHidden) {
            return
        }
        Log.d("TestARRuler", "$TAG onResume: ")
        Log.d("ARRulerTest", "6 try create session = $session...")
        // A new session is made only when none is stored; a null from createSession ends the
        // resume.
        val _session = session ?: createSession() ?: return
        var exception: Throwable? = null
        try {
            // Configuration runs on every resume, including for a session that already exists.
            onSessionCreated?.invoke(_session)
            _session.resume()
            // On the first resume the session is paused and resumed once more
            if (!paused) {
                _session.pause()
                _session.resume()
                paused = true
            }
            session = _session
            return
        } catch (e: CameraNotAvailableException) {
            exception = e
            e.printStackTrace()
            onError?.invoke(e)
        } catch (e: Exception) {
            exception = e
            e.printStackTrace()
            onError?.invoke(e)
        }
        // A null session means _session was created in this call and never stored, so it is
        // closed. A stored session stays open.
        if (session == null) _session.close()
        Log.d("ARRulerTest", "7 try create session exception = $exception")
    }

}
