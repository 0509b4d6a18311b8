/*
 * Runs an AR measuring session: updateHitTests turns screen points into plane hits,
 * drawAimAndLines draws the current measurement plus an aiming arrow or heading guide, and taps go
 * through startMeasuring and addCurrentPoint/addPoint to step a MeasureRenderer through its states
 * up to END. EventBus messages change shape type, units, capture mode and plane-detection state,
 * and lifecycle callbacks register the bus and drop the measurement on pause and resume.
 * measureLock guards most reads and writes of the measure reference, while hitResult and
 * colliderHitResult are stored by updateHitTests and read by drawing and point adding. In line
 * mode, lockAnchorAfterHold snaps the aim onto a nearby existing point for a hold.
 */
package com.transsion.arruler.data

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.transsion.arruler.helpers.ARCoreSessionLifecycleHelper
import detection.PlaneFinder
import ar.zalnezo.ArrowPainter
import ar.zalnezo.PoseArrow
import app.ruler.arhit.HitTester
import app.ruler.arhit.OverlayCanvas
import app.ruler.arhit.PlaneHit
import app.ruler.arhit.PlaneMatcher
import geometry.Vector2
import geometry.Vector3
import app.measure.CubeMeasure
import app.measure.CurveMeasure
import app.measure.HeightMeasure
import app.measure.LengthUnit
import app.measure.PolylineMeasure
import app.measure.MeasureRenderer
import app.measure.MeasureState
import app.measure.RectangleMeasure
import app.measure.ShapeType
import event.ArEventCodes
import event.ArEventCodes.ActionEvent
import event.ArEventCodes.PlaneDetectingState
import event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeasureDataCreator(
    val arCoreSessionLifecycleHelper: ARCoreSessionLifecycleHelper,
    val screenQuadHelper: OverlayCanvas,
) : DefaultLifecycleObserver {
    companion object {

    }

    /**
     * Current measurement, or null when none exists; startMeasuring creates it, and clearMeasure,
     * undoLast and endOrCancel detach its anchor and null it.
     */
    private var measure: MeasureRenderer? = null
    private var units: LengthUnit? = null
    /**
     * True while the line-mode aim is held on an existing point; set and cleared by
     * lockAnchorAfterHold, read by drawMeasure and addCurrentPoint.
     */
    private var measuringHeld = false

    /** The time when the current hold (pressing on the screen) started.  */
    private var holdStartTime: Long = 0

    /** Anchor locked while a hold is active.  */
    private var heldAnchor: Vector2? = null

    /**
     * Hit for the focus anchor; colliderHitResult is the hit for the second screen point and is
     * the same object when both points coincide.
     */
    private var hitResult: PlaneHit? = null
    private var colliderHitResult: PlaneHit? = null

    /**
     * Last plane-detection state from the bus; startMeasuring does nothing while planes are being
     * detected or are lost.
     */
    private var planeState: PlaneDetectingState? = null

    /**
     * When true, drawAimAndLines only uploads the overlay and skips the aiming arrow.
     */
    private var capturing = false

    /**
     * lastAddState remembers the last posted value so the add-node state is posted only when it
     * changes.
     */
    private var canAddState: ActionEvent? = null
    private var lastAddState: ActionEvent? = null

    private var measureType: ShapeType = ShapeType.LINES

    private val measureLock = Any()
    private val hitLock = Any()
    /**
     * Length of the glide from screen center to the held anchor; with 150 ms, a hold 60 ms old
     * uses lerp factor 0.4.
     */
    private var holdThresholdMs = 150L


    fun isReady(): Boolean {
        return measure?.hasPoints() == true
    }

    fun clearMeasure() {
        synchronized(measureLock) {
            measure?.detachAnchor()
            measure = null
        }
    }

    /**
     * Vibrates on every call, even one refused by the checks below. With no measurement or an
     * ended one, a new renderer of the current type is made; a tap then moves OFF to START or
     * PROCESS to CREATE_NODE, and addPoint carries out those states.
     */
    fun startMeasuring() {
        EventBus.getDefault().post(MessageEvent(ArEventCodes.Vibrate, null))
        if (planeState == PlaneDetectingState.DetectingPlanes
            || planeState == PlaneDetectingState.DetectingPlanesOverTime
            || planeState == PlaneDetectingState.LostPlanes
        ) {
            return
        }
        // A full measurement posts MaxLines and accepts no further taps.
        if (measure?.isFull() == true) {
            EventBus.getDefault().post(MessageEvent(ArEventCodes.ActionEvent.MaxLines, null))
            return
        }
        synchronized(measureLock) {
            if (measure == null || measure!!.state == MeasureState.END) {
                measure = when (measureType) {
                    ShapeType.LINES -> PolylineMeasure(-1)
                    ShapeType.HEIGHT -> HeightMeasure(-1)
                    ShapeType.CURVE -> CurveMeasure(-1)
                    ShapeType.RECTANGLE -> RectangleMeasure(-1)
                    ShapeType.CUBE -> CubeMeasure(-1)
                    else -> PolylineMeasure(-1)
                }
            }
            when (measure!!.state) {
                MeasureState.OFF -> measure!!.state = MeasureState.START
                MeasureState.PROCESS -> measure!!.state =
                    MeasureState.CREATE_NODE
                else -> {}
            }
        }
    }

    /**
     * Without a prepared overlay it returns before posting any add-node state or uploading. With a
     * hit, a live measurement gets a heading guide from its last point to its edge points;
     * otherwise an arrow is drawn at the hit pose from the camera position.
     */
    fun drawMeasure(frame: Frame, hitResult: PlaneHit?) {
        if (screenQuadHelper.prepared.not()) {
            return
        }
        val pose: Pose? = hitResult?.pose
        if (hitResult != null && pose != null) {
            val vertical = hitResult.isVertical()
            val arrow = PoseArrow(pose, vertical)
            synchronized(measureLock) {
                if (MeasureRenderer.isMeasuringLive(measure)) {
                    val lastPoint: Vector3?
                    if (measure != null && measure!!.state != MeasureState.END) {
                        lastPoint = measure!!.getLastPoint()
                    } else {
                        lastPoint = null
                    }
                    canAddState = ActionEvent.CanAddNode
                    ArrowPainter.drawHeadingGuide(
                        screenQuadHelper.getCanvas(),
                        lastPoint,
                        measure!!.getEdgePoints()
                    )
                } else {
                    var lastHitPoint: Vector3? = null
                    // While holding in line mode the arrow also gets the snapped collider point.
                    if (measuringHeld && measure?.measureMode == ShapeType.LINES) {
                        colliderHitResult?.let {
                            lastHitPoint = Vector3(it.pose!!.getTranslation())
                        }
                    }
                    canAddState = ActionEvent.CanAddNode
                    ArrowPainter.drawArrow(
                        screenQuadHelper.getCanvas(),
                        Vector3(frame.getCamera().getPose().translation),
                        lastHitPoint,
                        arrow,
                        hitResult
                    )
                }
            }

        } else {
            // No hit or no pose means a node cannot be placed this frame.
            canAddState = ActionEvent.CannotAddNode
        }
        // Example: ten frames in a row with a hit post CanAddNode once, then CannotAddNode once
        // when the hit is lost.
        if (lastAddState != canAddState) {
            lastAddState = canAddState
            EventBus.getDefault()
                .post(canAddState?.let { MessageEvent(canAddState!!, null) })
        }
        screenQuadHelper.upload()
    }

    /**
     * The renderer's matrices are updated and it draws into the overlay under the lock, before the
     * aim is drawn over it. Any exception is logged and swallowed, so a failing frame only skips
     * drawing.
     */
    fun drawAimAndLines(frame: Frame) {
        try {
            synchronized(measureLock) {
                measure?.let { objRender ->
                    objRender.updateMatrices(true)
                    objRender.onFrame(screenQuadHelper)
                }
            }
            if (capturing) {
                if (screenQuadHelper.isPrepared()) {
                    screenQuadHelper.upload()
                }
            } else {
                drawMeasure(frame, hitResult)
            }
        } catch (e: Exception) {
            Log.d("MeasureDataCreator", "drawAimAndLines: ${e.message}")
        }
    }

    /**
     * Carries out the state set by startMeasuring. START needs a hit and starts the measurement on
     * the hit's plane and pose with the current session. PROCESS moves the live anchor to the hit
     * pose; a missing hit clears that anchor only on a closed shape. CREATE_NODE advances to a new
     * node, and any other state except END finishes the measurement.
     */
    fun addPoint(hitResult: PlaneHit?) {
        synchronized(measureLock) {
            if (measure == null || measure!!.state === MeasureState.END) {
                return
            }
            when (measure!!.state) {
                MeasureState.START -> {
                    if (hitResult == null) {
                        return
                    }
                    measure!!.start(hitResult.plane, hitResult.pose, getSession())
                }

                MeasureState.PROCESS -> {
                    if (hitResult == null) {
                        if (measure!!.isClosed()) {
                            measure!!.onAnchorUpdated(null)
                        }
                        return
                    }
                    measure!!.onAnchorUpdated(hitResult.pose)
                }

                MeasureState.CREATE_NODE -> measure!!.advance()
                else -> measure!!.finish()
            }
        }
    }


    fun getMeasure(): MeasureRenderer? {
        return measure
    }

    fun getHitResult(): PlaneHit? {
        return hitResult
    }


    fun getSession(): Session? {
        return arCoreSessionLifecycleHelper.getSession()
    }

    /**
     * With an unfinished measurement that has a plane, the ray through the anchor is intersected
     * with that measurement's geometry instead of asking ARCore. A live measurement uses its
     * anchor pose and returns a hit with no plane. In line mode, if the plane under the anchor is
     * not the measurement's plane, the plane is cleared and null returned, so later calls use
     * ARCore hit testing.
     */
    fun hitTestPose(frame: Frame, anchor: Vector2): PlaneHit? {
        if (measure != null && measure!!.state != MeasureState.END && measure!!.plane != null) {
            synchronized(measureLock) {
                if (MeasureRenderer.isMeasuringLive(measure)) {
                    return PlaneHit(
                        HitTester.hitTestPlane(
                            MeasureRenderer.viewProjection,
                            measure!!.getAnchorPose(),
                            anchor,
                            MeasureRenderer.viewWidth,
                            MeasureRenderer.viewHeight
                        ),
                        null
                    )
                }
                if (measure!!.measureMode == ShapeType.LINES) {
                    val hitPlane = PlaneFinder.finder.findPlane(frame, anchor)
                    if (!PlaneMatcher.isSamePlane(hitPlane, measure!!.plane)) {
                        measure!!.plane = null
                        return null
                    }
                }
            }
            // Intersects with the plane through the stored plane's center pose; a miss returns
            // null.
            val hitPose = HitTester.hitTestPlane(
                MeasureRenderer.viewProjection,
                measure!!.plane!!.centerPose,
                anchor,
                MeasureRenderer.viewWidth,
                MeasureRenderer.viewHeight
            ) ?: return null
            return PlaneHit(hitPose, measure!!.plane)
        }
        // ARCore returns hits ordered by distance, so the nearest plane hit lying inside that
        // plane's extents is chosen.
        frame.hitTest(anchor.x, anchor.y).forEach { hit ->
            val trackable = hit.trackable ?: return@forEach
            if (trackable is Plane && trackable.isPoseInExtents(hit.hitPose)) {
                return PlaneHit(hit.hitPose, trackable)
            }
        }
        return null
    }

    fun isValid(): Boolean {
        return measure?.isFinished() == true
    }

    /**
     * If in a hold, updates the hold if the new points is near.
     */
    fun lockAnchorAfterHold(heldAnchor1: Vector2?): Vector2? {
        // Gives the anchor to use for hit testing; only line mode with an existing measurement
        // changes it. During a hold the aim glides from screen center to the held point for
        // holdThresholdMs, then keeps re-snapping to the polyline's snap point while it stays near
        // the held point, and the hold ends once it does not.
        var anchor = heldAnchor1
        if (measureType != ShapeType.LINES || measure == null) {
            return anchor
        }
        if (measuringHeld) {
            val time = System.currentTimeMillis() - holdStartTime
            if (time <= holdThresholdMs) {
                anchor = Vector2.lerp(
                    MeasureRenderer.screenCenter,
                    Vector2(heldAnchor!!),
                    time * 1.0f / holdThresholdMs.toFloat()
                )
            } else {
                try {
                    val polyline = measure as PolylineMeasure
                    val hitPoint = polyline.findSnapPoint()
                    if (heldAnchor != null && polyline.isNearby(
                            heldAnchor!!,
                            hitPoint
                        )
                    ) {
                        heldAnchor = Vector2(hitPoint)
                        anchor = Vector2(
                            heldAnchor!!
                        )
                    } else {
                        measuringHeld = false
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
            // Check if a new hold needs to start.
        } else {
            // Not holding: once the polyline has enough points and a nearby point is found, a hold
            // starts with a timestamp and a vibration.
            try {
                val polyline = measure as PolylineMeasure
                if (polyline.hasEnoughPoints()) {
                    heldAnchor = polyline.findNearestPointWide()
                    // Start holding.
                    if (heldAnchor != null) {
                        measuringHeld = true
                        holdStartTime = System.currentTimeMillis()
                        EventBus.getDefault().post(MessageEvent(ArEventCodes.Vibrate, null))
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
        return anchor
    }


    /**
     * If only the first point exists the whole measurement is dropped; otherwise one point is
     * removed and the measurement is dropped once no points remain. Exceptions are logged, not
     * rethrown.
     */
    fun undoLast() {
        try {
            synchronized(measureLock) {
                measure?.let { objRender ->
                    if (objRender.isFirstPoint()) {
                        objRender.detachAnchor()
                        measure = null
                    } else {
                        objRender.undoPoint()
                        if (objRender.pointCount <= 0) {
                            objRender.detachAnchor()
                            measure = null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("MeasureDataCreator", "removeLast: ${e.message}")
        }
    }

    /**
     * Line mode removes the polyline's last point; other shapes are dropped unless already ended.
     */
    fun endOrCancel() {
        if (measure == null) {
            return
        }
        synchronized(measureLock) {
            if (measureType == ShapeType.LINES) {
                (measure as PolylineMeasure).undoLastPoint()
            } else {
                if (measure!!.state !== MeasureState.END) {
                    measure!!.detachAnchor()
                    measure = null
                }
            }
        }
    }

    /**
     * Bus registration follows the owner's create and destroy, so onHandleMessage receives events
     * only between them.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
    }


    // EventBus通知监听
    @Subscribe
    fun onHandleMessage(messageEvent: MessageEvent) {
        Log.d("EventBus", "MeasureDataCreator = : ${messageEvent.getEvent()}");
        // A type change clears the measurement only when the type differs. New units are also
        // written to the shared MeasureRenderer.unitSystem. Plane-detection states are matched by
        // type, not by a single value, and null data is ignored.
        when (messageEvent.getEvent()) {
            ArEventCodes.ActionCode.ChangeMessageType -> {
                (messageEvent.getData() as ShapeType?)?.let {
                    if (it != measureType) {
                        clearMeasure()
                        measureType = it
                    }
                }
            }
            ArEventCodes.ActionCode.StartMeasuring -> {
                startMeasuring()
            }
            ArEventCodes.ActionCode.ClearMeasureData -> {
                clearMeasure()
            }
            ArEventCodes.ActionCode.UndoMeasureData -> {
                undoLast()
            }
            ArEventCodes.ActionCode.Capturing -> {
                (messageEvent.getData() as Boolean?)?.let {
                    capturing = it
                }
            }
            ArEventCodes.ActionCode.ChangeUnits -> {
                (messageEvent.getData() as LengthUnit?)?.let {
                    units = it
                    MeasureRenderer.unitSystem = units!!
                }
            }
            is PlaneDetectingState -> {
                (messageEvent.getEvent() as PlaneDetectingState?)?.let {
                    planeState = it
                }
            }
            else -> {

            }
        }
    }

    /**
     * clearMeasure already nulls measure, so endOrCancel then returns at its null check.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        clearMeasure()
        endOrCancel()
    }

    /**
     * A hidden fragment keeps its measurement on resume; otherwise it is cleared.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (owner is Fragment && (owner as Fragment).isHidden) {
            return
        }
        clearMeasure()
    }

    /**
     * Pushes the view size into the shared sizes that hitTestPose and the painters read.
     */
    fun resize(width: Int, height: Int) {
        MeasureRenderer.updateScreenSize(width, height)
        ArrowPainter.updateSizesForScreen(width, height)
        PoseArrow.updateSizes(width, height)
    }

    /**
     * While holding in line mode the collider hit is preferred, falling back to the focus hit.
     */
    fun addCurrentPoint() {
        var hit: PlaneHit? = null
        if (measuringHeld && measure?.measureMode == ShapeType.LINES) {
            hit = colliderHitResult ?: hitResult
        } else {
            hit = hitResult
        }
        addPoint(hit)
    }

    /**
     * Stores the hits that drawAimAndLines and addCurrentPoint read. When both screen points
     * match, the focus hit is reused instead of testing again. On an exception only hitResult is
     * reset, so colliderHitResult may keep its previous value.
     */
    fun updateHitTests(frame: Frame, anchorFocus: Vector2, colliderCur: Vector2) {
        try {
            hitResult = hitTestPose(frame, anchorFocus)
            colliderHitResult = if (anchorFocus.isSameAs(colliderCur)) {
                hitResult
            } else {
                hitTestPose(frame, colliderCur)
            }
        } catch (e: Exception) {
            hitResult = null
            e.printStackTrace()
        }
    }

}
