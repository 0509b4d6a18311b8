/*
 * Turns per-frame plane hits into a plane-detection state and posts a MessageEvent on EventBus
 * only when that state changes. checkState receives the latest PlaneHit, or null, plus the
 * renderer. It derives detecting, lost, timed-out, too-close or too-far states from timestamps and
 * hit distance, and adds a one-time measurable hint. EventBus messages about the guide view and
 * the start of measuring suppress updates or the hint. Lifecycle callbacks register and unregister
 * with EventBus and reset the detection timers.
 */
package com.transsion.arruler.helpers

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ruler.arhit.PlaneHit
import event.ArEventCodes
import event.MessageEvent
import app.measure.MeasureRenderer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PlaneStateHelper : DefaultLifecycleObserver {
    private var guideViewShowing = false
    // current status
    private var currentState: ArEventCodes.PlaneDetectingState? = null

    // last status
    private var lastState: ArEventCodes.PlaneDetectingState? = null

    /**
     * Long.MAX_VALUE until the first hit makes now - planeDetectedTime negative, so the hint
     * cannot fire before a plane is found.
     */
    private var planeDetectedTime = Long.MAX_VALUE

    private val detectingTimeoutMs = 4000L
    private val measureHintDelayMs = 4000L

    private var detectingStartTime = System.currentTimeMillis()

    private var detectingPlanes: Boolean = true

    private var detectingStartPending = true

    private var measureHintShown = false

    private var planeStartRecorded = false

    private var measuringStarted = false

    /**
     * While the guide view is showing, no state is computed or posted.
     */
    fun checkState(hit: PlaneHit?, renderer: MeasureRenderer?) {
        // update current status
        if (guideViewShowing) {
            return
        }

        if (hit == null) {
            // Before any plane has been found since the last pause, a null hit means detecting;
            // after that it means lost.
            if (detectingPlanes) {
                currentState = ArEventCodes.PlaneDetectingState.DetectingPlanes

                if (detectingStartPending) {
                    detectingStartTime = System.currentTimeMillis()
                    detectingStartPending = false
                }
            } else {
                currentState = ArEventCodes.PlaneDetectingState.LostPlanes
            }

            if (detectingPlanes) {
                // For example, if detecting started at time t, a null hit at t+4001 ms gives
                // DetectingPlanesOverTime.
                if (System.currentTimeMillis() - detectingStartTime > detectingTimeoutMs) {
                    currentState = ArEventCodes.PlaneDetectingState.DetectingPlanesOverTime
                }
            }
        } else {
            currentState = ArEventCodes.PlaneDetectingState.DetectedPlanes
            detectingPlanes = false
            if (!planeStartRecorded) {
                planeDetectedTime = System.currentTimeMillis()
                planeStartRecorded = true
                Log.d("ARRulerTest", "8 checkState: addStartTime1: $planeDetectedTime")
            }

            // The distance also sets the display scale. Under 0.5 is close and over 3 is far;
            // values in between stay DetectedPlanes.
            val distance = MeasureRenderer.distanceFromCamera(hit)
            MeasureRenderer.setDisplayScale(distance)
            if (distance < 0.5f) {
                currentState = ArEventCodes.PlaneDetectingState.PlaneDistanceClose
            } else if (distance > 3f) {
                currentState = ArEventCodes.PlaneDetectingState.PlaneDistanceFar
            }
        }

        // show measure hint one time
        if (!measureHintShown && !measuringStarted && (renderer == null || renderer.isEmpty)) {
            if (System.currentTimeMillis() - planeDetectedTime > measureHintDelayMs) {
                measureHintShown = true
                currentState = ArEventCodes.PlaneDetectingState.MeasurableHint
                Log.d("ARRulerTest", "8 checkState: addStartTime2: " + System.currentTimeMillis())
            }
        }

        // only trigger status when changed
        if (lastState != currentState) {
            lastState = currentState
            // Every path above sets currentState, so it is non-null here.
            EventBus.getDefault().post(MessageEvent(currentState!!, null))
            Log.d("ARRulerTest", "9 checkState:  " + currentState + ", hasMeasureHint: " + measureHintShown)
        }
    }

    fun isGuideViewShowing(): Boolean {
        return guideViewShowing
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registration is what lets onHandleMessage receive events; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onHandleMessage(messageEvent: MessageEvent) {
        Log.d("EventBus", "PlaneStateHelper = : " + messageEvent.event)
        val code = messageEvent.event

        when (code) {
            ArEventCodes.GuideViewShowing -> {
                // A null payload leaves the guide flag unchanged.
                val showing = messageEvent.data as Boolean?

                showing?.let {
                    guideViewShowing = it
                }
            }
            ArEventCodes.ActionCode.StartMeasuring -> {
                measuringStarted = true
            }

            else -> {}
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // After a pause, a null hit counts as detecting again and restarts the detection timer.
        detectingPlanes = true
        detectingStartPending = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (owner is Fragment && owner.isHidden) {
            return
        }

        // The detection timeout is counted from the resume, except for hidden fragments.
        detectingStartTime = System.currentTimeMillis()
    }
}
