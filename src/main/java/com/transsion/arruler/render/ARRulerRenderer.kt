/*
 * Runs an ARCore ruler view as the GL render callback and as an observer of the fragment's
 * lifecycle. The lifecycle callbacks switch activityState and the display-rotation listener, and
 * onDrawFrame draws nothing while that state is ON_PAUSE or no session exists. onSurfaceCreated
 * must run before drawing, since it builds the background and overlay renderers. Each active frame
 * goes through these steps: update the session, draw the camera background, build the camera
 * matrices, hit-test at the screen center through MeasureDataCreator, update plane state, draw the
 * overlay, and post EventBus events only when the UI or measure state changes.
 */
package com.transsion.arruler.render

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ar.DisplayRotationHelper
import ar.VibrationHelper
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.SessionPausedException
import com.transsion.arruler.data.MeasureDataCreator
import com.transsion.arruler.helpers.ARCoreSessionLifecycleHelper
import com.transsion.arruler.helpers.PlaneStateHelper
import event.ActivityState
import event.ArEventCodes
import event.MessageEvent
import geometry.Vector2
import app.measure.MeasureRenderer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.ruler.arhit.BackgroundRenderer
import app.ruler.arhit.OverlayCanvas

class ARRulerRenderer(private val fragment: Fragment, arCoreSessionLifecycleHelper: ARCoreSessionLifecycleHelper) :
    GLRenderer.RendererCallback, DefaultLifecycleObserver {


    /**
     * Assigned only in onSurfaceCreated, and it must be set before onDrawFrame binds its texture
     * or onSurfaceDestroyed closes it.
     */
    lateinit var backgroundRenderer: BackgroundRenderer


    /**
     * Cleared on every resume, so the first frame drawn after a resume hands the camera texture id
     * to the session again.
     */
    private var cameraTextureBound = false
    /**
     * Set by onSurfaceChanged and passed to MeasureRenderer.updateViewport on each frame. Both
     * stay 0 until the first size change.
     */
    private var viewportWidth = 0
    private var viewportHeight = 0

    private val displayRotationHelper: DisplayRotationHelper
    private val arCoreSessionHelper = arCoreSessionLifecycleHelper
    private var overlayRenderer: OverlayCanvas = OverlayCanvas()
    var planeStateHelper: PlaneStateHelper
        private set
    var measureDataCreator: MeasureDataCreator
        private set

    /**
     * 4x4 column-major matrices that the camera refills on each tracked frame.
     */
    private var projectionMatrix = FloatArray(16)
    private var viewMatrix = FloatArray(16)

    //计算矩阵
    private var projectionViewMatrix = FloatArray(16)
    /**
     * Near and far clip planes in meters, passed to getProjectionMatrix.
     */
    private val nearClip: Float = 0.1f
    private val farClip: Float = 100.0f
    /**
     * Starts at ON_PAUSE, so no AR frame is processed until onResume runs for a visible fragment.
     */
    private var activityState: ActivityState

    /**
     * Each lastX field holds the value last posted. Because it starts as null, the first state
     * computed is always posted.
     */
    private var uiState: ArEventCodes.ActionEvent? = null
    private var lastUiState: ArEventCodes.ActionEvent? = null

    private var measureState: ArEventCodes.ActionEvent? = null
    private var lastMeasureState: ArEventCodes.ActionEvent? = null

    /**
     * Registers the session helper, measureDataCreator and planeStateHelper with the fragment
     * lifecycle, in that order. The renderer itself is not added here.
     */
    init {
        activityState = ActivityState.ON_PAUSE
        displayRotationHelper = DisplayRotationHelper(fragment.context)
        planeStateHelper = PlaneStateHelper()
        fragment.lifecycle.addObserver(arCoreSessionLifecycleHelper)
        // Shares overlayRenderer, so measurement drawing goes onto the same canvas that
        // onDrawFrame draws at the end of the frame.
        measureDataCreator = MeasureDataCreator(arCoreSessionLifecycleHelper, overlayRenderer)
        fragment.lifecycle.addObserver(measureDataCreator)
        fragment.lifecycle.addObserver(planeStateHelper)
    }

    private fun getSession(): Session? {
        return arCoreSessionHelper.getSession()
    }

    override fun onSurfaceDestroyed(glRenderer: GLRenderer) {
        // Marks rotation dirty so the next updateSession pushes the current display geometry
        // again. Exceptions from closing the renderers are only printed.
        displayRotationHelper.markDirty()

        fun fail(e: Exception) {
            e.printStackTrace()
        }
        try {
            backgroundRenderer.close()
            overlayRenderer.close()
        } catch (e: Exception) {
            fail(e)
        }
    }

    override fun onPreDraw(glRenderer: GLRenderer) {
        val session = getSession()
        // With an active session, a prepared overlay is cleared before drawing. Otherwise
        // planeStateHelper is told there is no hit.
        if (session != null && activityState != ActivityState.ON_PAUSE) {
            if (overlayRenderer.prepared) {
                overlayRenderer.clear()
            }
        } else {
            planeStateHelper.checkState(hit = null, renderer = null)
        }
    }

    override fun onSurfaceCreated(glRenderer: GLRenderer) {
        fun fail(e: Exception) {
            e.printStackTrace()
        }

        try {
            // Depth visualization and occlusion are both turned off, so only the plain camera
            // image is drawn. An exception here is printed, and backgroundRenderer may be left
            // unset.
            backgroundRenderer = BackgroundRenderer(glRenderer)
            backgroundRenderer.setUseDepthVisualization(glRenderer, false)
            backgroundRenderer.setUseOcclusion(glRenderer, false)
            overlayRenderer.initRenderer(glRenderer)
        } catch (e: Exception) {
            fail(e)
        }
    }

    override fun onDrawFrame(glRenderer: GLRenderer) {
        // A paused state or a missing session resets plane state with no hit and skips the whole
        // frame.
        if (activityState == ActivityState.ON_PAUSE || getSession() == null) {
            planeStateHelper.checkState(hit = null, renderer = null)
            Log.d(
                "ARRulerTest",
                "1 DrawFrame reture : session = ${getSession()} ; activityState = $activityState"
            )
            return
        }
        // Fetches the session again to get a non-null local value.
        val session = getSession() ?: return
        // The texture name must reach the session before update() can fill it with the camera
        // image. This happens once per resume.
        if (!cameraTextureBound) {
            session.setCameraTextureNames(
                intArrayOf(backgroundRenderer.cameraTexture.textureId)
            )
            cameraTextureBound = true
        }
        displayRotationHelper.updateSession(session)

        var frame: Frame
        // Any failure from update() drops this frame only. The next onDrawFrame tries again.
        try {
            frame = session.update()
        } catch (e: CameraNotAvailableException) {
            e.printStackTrace()
            Log.e(
                "ARRulerRenderer", "Camera not available during onDrawFrame : " + e.message
            )
            return
        } catch (e: SessionPausedException) {
            e.printStackTrace()
            Log.e("ARRulerRenderer", "Session paused: " + e.message)
            return
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ARRulerRenderer", "Session exception: " + e.message)
            return
        }
        val camera = frame.camera
        backgroundRenderer.updateDisplayGeometry(frame)
        // The background is drawn only when the frame has a nonzero timestamp.
        if (frame.timestamp != 0L) {
            backgroundRenderer.drawBackground(glRenderer)
        }

        // When tracking is paused, the current measurement is ended or cancelled and plane state
        // is reset, before any matrices or hit tests are made.
        if (camera.trackingState == TrackingState.PAUSED) {
            this.measureDataCreator.endOrCancel()
            planeStateHelper.checkState(hit = null, renderer = null)
            return
        }

        camera.getProjectionMatrix(projectionMatrix, 0, nearClip, farClip)
        camera.getViewMatrix(viewMatrix, 0)

        // projectionViewMatrix = projection × view, so a single multiply takes world points to
        // clip space.
        Matrix.multiplyMM(projectionViewMatrix, 0, projectionMatrix, 0, viewMatrix, 0)

        val dims = camera.textureIntrinsics.imageDimensions

        // The image dimensions are passed swapped, height (dims[1]) first and width (dims[0])
        // second.
        MeasureRenderer.updateViewport(
            frame.camera.pose, viewMatrix, projectionMatrix, viewportWidth, viewportHeight, dims[1], dims[0]
        )
        // While the guide view is showing, only the viewport is kept current. No hit testing,
        // overlay drawing or state events happen.
        if (planeStateHelper.isGuideViewShowing()) {
            return
        }
        Log.d(
            "ARRulerTest", "2 draw measure data : frame = $frame ; activityState = $activityState "
        )
        try {
            // Both hit points start at the screen center. The second goes through
            // lockAnchorAfterHold and may come back changed. A null result fails at !!, the catch
            // below handles it, and the frame ends there.
            val hitFirst = Vector2(MeasureRenderer.screenCenter)
            val hitPos2 = Vector2(MeasureRenderer.screenCenter)
            val finalPos2 = this.measureDataCreator.lockAnchorAfterHold(hitPos2)

            this.measureDataCreator.updateHitTests(frame, hitFirst, finalPos2!!)
        } catch (e: Exception) {
            Log.d("ARRulerTest", "2 draw measure data exception : e = $e")
            e.printStackTrace()
            return
        }
        // Plane state sees this frame's hit and measure first. Then the current point is added,
        // and the aim and lines are drawn onto the overlay that is drawn next.
        planeStateHelper.checkState(this.measureDataCreator.getHitResult(), this.measureDataCreator.getMeasure())
        this.measureDataCreator.addCurrentPoint()
        this.measureDataCreator.drawAimAndLines(frame)

        overlayRenderer.draw()

        Log.d("ARRulerTest", "3 check ui state ...")
        // 更新UI
        uiState = if (this.measureDataCreator.isReady()) {
            ArEventCodes.ActionEvent.ExistingMeasureData
        } else {
            ArEventCodes.ActionEvent.NoMeasureData
        }
        // Posting only on change sends one event per transition rather than one per frame.
        if (lastUiState != uiState) {
            lastUiState = uiState
            EventBus.getDefault().post(uiState?.let { MessageEvent(it, null) })
        }

        Log.d("ARRulerTest", "4 check existing measure data ...")
        // isValid chooses Done or Undone. Only the DoneOnceMeasure event carries a payload, the
        // current measure's title.
        measureState = if (this.measureDataCreator.isValid()) {
            ArEventCodes.ActionEvent.DoneOnceMeasure
        } else {
            ArEventCodes.ActionEvent.UndoneOnceMeasure
        }
        if (lastMeasureState != measureState) {
            lastMeasureState = measureState
            EventBus.getDefault().post(
                if (measureState == ArEventCodes.ActionEvent.DoneOnceMeasure) {
                    measureState?.let {
                        MessageEvent(
                            it,
                            measureDataCreator.getMeasure()?.title
                        )
                    }
                } else {
                    measureState?.let { MessageEvent(it, null) }
                }
            )
            Log.d("ARRulerTest", "5 update current measure state  ...")
        }
    }

    override fun onPostDraw(glRenderer: GLRenderer) {
    }


    override fun onSurfaceChanged(glRenderer: GLRenderer, width: Int, height: Int) {
        // Stores the size for updateViewport, resets the GL viewport, and resizes the overlay and
        // the measure data to match.
        viewportWidth = width
        viewportHeight = height
        displayRotationHelper?.updateSize(width, height)
        GLES20.glViewport(0, 0, width, height)
        overlayRenderer?.allocate(width, height)
        measureDataCreator.resize(width, height)
    }

    companion object {
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The EventBus registration made here is removed in onDestroy, which also recycles the
        // overlay bitmap.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
        this.overlayRenderer?.recycleBitmap()
    }

    @Subscribe
    fun onHandleMessage(messageEvent: MessageEvent) {
        Log.d("EventBus", "PlaneStateHelper = : " + messageEvent.event)
        when (messageEvent.event) {
            ArEventCodes.Vibrate -> {
                VibrationHelper.vibrate(fragment.activity, 6)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Marks the state paused and stops the rotation listener, so onDrawFrame skips frames
        // until the next visible resume.
        activityState = ActivityState.ON_PAUSE
        displayRotationHelper?.stopListening()
    }

    override fun onResume(owner: LifecycleOwner) {
        // A hidden fragment's resume is ignored, so activityState stays ON_PAUSE and the rotation
        // listener stays stopped.
        if (owner is Fragment) {
            if (owner.isHidden) {
                return
            }
        }
        activityState = ActivityState.ON_RESUME
        displayRotationHelper?.startListening()
        cameraTextureBound = false
    }
}
