/*
 * Tracks the host activity's window size and fold posture and reports changes to a
 * WindowInfoListener. The delegate registers on the activity lifecycle when it is constructed.
 * While the activity is at least STARTED, onCreate collects WindowInfoTracker layout updates. Each
 * layout update and each configuration change builds a new WindowInfo through computeWindowInfo.
 * notifyWindowInfoChanged is the one place that replaces the stored windowInfo and calls the
 * listener, and it skips values equal to the stored one.
 */
package com.transsion.scanningrecharger.util

import android.content.ComponentCallbacks
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.WindowMetricsCalculator
import app.log.FoldState
import app.log.WindowInfoListener
import app.log.WindowSize
import kotlinx.coroutines.launch

class WindowManagerDelegate(
    private val activity: FragmentActivity,
    private val windowsInfoChangedCallback: WindowInfoListener
) : DefaultLifecycleObserver, ComponentCallbacks {

    /**
     * Last WindowInfo sent to the listener, or a default one until the first update; getWindowInfo
     * recomputes it lazily while isValid is false.
     */
    private var windowInfo = WindowInfo()

    init {
        // Registering here means onCreate still runs when the delegate is built after the activity
        // is created, because the lifecycle replays missed events to a new observer.
        activity.lifecycle.addObserver(this)
    }

    private fun computeWindowInfo(): WindowInfo {
        val metrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        val density = activity.resources.displayMetrics.density
        val widthDp = metrics.bounds.width() / density
        val heightDp = metrics.bounds.height() / density
        // Either dimension can lower the class. A 700x800 dp window is MEDIUM because its width is
        // under 840, and a 900x450 dp window is COMPACT because its height is under 480. Only a
        // width of at least 840 with a height of at least 900 gives EXPANDED.
        val widthWindowSize = when {
            widthDp < 600f ||
                    heightDp < 480f -> {
                WindowSize.COMPACT
            }

            widthDp < 840f ||
                    heightDp < 900f -> {
                WindowSize.MEDIUM
            }

            else -> {
                WindowSize.EXPANDED
            }
        }
        val compactWindowInfo = WindowInfo().apply {
            windowSizeClass = widthWindowSize
            this.widthDp = widthDp.toInt()
            this.heightDp = heightDp.toInt()
            // Orientation comes from the current configuration; applyWindowLayout may overwrite it
            // when a fold is open.
            orientation = activity.resources.configuration.orientation
        }
        // Every call has a side effect: compact windows are locked to portrait and other windows
        // are released, so computing a value also changes the activity's requested orientation.
        activity.requestedOrientation = if (compactWindowInfo.isCompactScreen) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        return compactWindowInfo
    }

    /**
     * Returns the stored value and computes it only while it is not valid; this path never
     * notifies the listener.
     */
    fun getWindowInfo(): WindowInfo {
        if (!windowInfo.isValid) {
            windowInfo = computeWindowInfo()
        }
        return windowInfo
    }

    /**
     * HALF_OPENED and FLAT both count as open; any other state makes both fold checks return
     * false.
     */
    fun isVerticalFold(foldingFeature: FoldingFeature): Boolean {
        return (foldingFeature.state == FoldingFeature.State.HALF_OPENED || foldingFeature.state == FoldingFeature.State.FLAT) && foldingFeature.orientation == FoldingFeature.Orientation.VERTICAL
    }

    fun isHorizontalFold(foldingFeature: FoldingFeature): Boolean {
        return (foldingFeature.state == FoldingFeature.State.HALF_OPENED || foldingFeature.state == FoldingFeature.State.FLAT) && foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

    private fun notifyWindowInfoChanged(windowInfo: WindowInfo) {
        // Uses WindowInfo equality, so repeated events that produce an equal value neither replace
        // the stored instance nor reach the listener.
        if (this.windowInfo == windowInfo) {
            return
        }
        this.windowInfo = windowInfo
        Log.d(tag, "onWindowInfoChanged windowInfo:$windowInfo")
        windowsInfoChangedCallback.onWindowInfoChanged(windowInfo)
    }

    private fun applyWindowLayout(info: WindowLayoutInfo) {
        val windowInfo = computeWindowInfo()
        Log.d(
            tag,
            "onWindowLayoutChanged: $windowInfo"
        )
        // Only the first FoldingFeature is used. Without one, the fresh info keeps its default
        // fold state and is sent unchanged.
        val foldingFeature = info.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
        if (foldingFeature == null) {
            notifyWindowInfoChanged(windowInfo)
            return
        }
        Log.d(
            tag,
            "foldingFeature: $foldingFeature, isSeparating: ${foldingFeature.isSeparating}, orientation: ${foldingFeature.orientation}, occlusionType: ${foldingFeature.occlusionType}"
        )
        // A horizontal hinge that is half-opened or flat gives FLAT with landscape forced, and a
        // vertical one gives FLAT with portrait forced. Any other fold gives FOLD and keeps the
        // configuration orientation.
        if (isHorizontalFold(foldingFeature)) {
            windowInfo.foldState = FoldState.FLAT
            windowInfo.orientation = Configuration.ORIENTATION_LANDSCAPE
        } else {
            if (isVerticalFold(foldingFeature)) {
                windowInfo.foldState = FoldState.FLAT
                windowInfo.orientation = Configuration.ORIENTATION_PORTRAIT
            } else {
                windowInfo.foldState = FoldState.FOLD
            }
        }
        notifyWindowInfoChanged(windowInfo)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d(tag, "onConfigurationChanged: $newConfig")
        val windowInfo = computeWindowInfo()
        // A configuration change carries no fold information, so the last known fold state is
        // copied over; otherwise a rotation would reset it until the next layout emission.
        windowInfo.foldState = this.windowInfo.foldState
        notifyWindowInfoChanged(windowInfo)
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.d(tag, "onCreate host: ${activity::class.simpleName}")
        owner.lifecycleScope.launch {
            // Collection starts each time the lifecycle reaches STARTED and is cancelled when it
            // falls below, so layout updates are applied only in that range.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WindowInfoTracker.getOrCreate(activity.applicationContext)
                    .windowLayoutInfo(activity)
                    .collect { layoutInfo ->
                        applyWindowLayout(layoutInfo)
                    }
            }
        }
    }

    override fun onLowMemory() {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(tag, "onDestroy host: ${activity::class.simpleName}")
        // Ends the registration made in init, so this lifecycle calls the delegate no further.
        activity.lifecycle.removeObserver(this)
        super.onDestroy(owner)
    }

    companion object {
        private const val tag = "WindowManagerDelegate"
    }
}
