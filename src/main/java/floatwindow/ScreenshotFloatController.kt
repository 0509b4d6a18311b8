/*
 * Puts one floating overlay window on screen whenever MediaObserverManager reports a new image,
 * and a click on it starts a translation of that image. install must run first, because it stores
 * the context and registers the listener that drives showFloatWindow. The window is built once,
 * registered in FloatWindows.windows under a fixed tag and then reused. Each report only rebinds
 * the click handler to the newest path and time. visibilityListener hides the window five seconds
 * after the last show, position update or move animation end.
 */
package floatwindow

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import com.cylerex.TranslationController
import com.cylerex.base.trace.SDKEventTrace
import media.MediaObserverManager
import overlay.FloatWindow
import overlay.FloatWindowImpl
import overlay.FloatWindows
import overlay.PointRestorer
import overlay.ResultCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import ui.R
import util.screenHeight
import util.screenWidth
import util.Analytics
import java.util.concurrent.TimeUnit

/**
 * Shows a float window for a newly reported image; a click on it starts the translation.
 */
object ScreenshotFloatController {
    /**
     * Set by install; getAppContext throws if it is read earlier, because the lateinit property is
     * still uninitialized.
     */
    private lateinit var appContext: Context
    /**
     * Null until the first image report builds the window; after that the same instance is kept.
     */
    private var floatWindow: FloatWindow? = null
    private val eventTrace by lazy {
        SDKEventTrace()
    }

    fun getAppContext(): Context {
        return appContext
    }

    private val loggingCallback: ResultCallback = object : ResultCallback {
        override fun onFail() {
            Log.d("floatlog", "on fail")
        }


        override fun onSuccess() {
            Log.d("floatlog", "on success")
        }
    }

    private val visibilityListener: PointRestorer = object :
        PointRestorer {
        // Each value pushed here restarts the debounce, so hide runs only after five quiet
        // seconds; the Boolean itself is ignored.
        val hideSignal: PublishSubject<Boolean> = PublishSubject.create()

        init {
            // Emits on the main thread, so hide touches the window from that thread.
            hideSignal.debounce(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                Log.d("floatlog", "on hide")
                floatWindow?.hide()
            }
        }

        override fun onShow() {
            Log.d("floatlog", "onShow")
            hideSignal.onNext(true)
        }


        override fun onHide() {
            Log.d("floatlog", "onHide")
        }


        override fun onPositionUpdate(desktopWidth: Int, desktopHeight: Int) {
            hideSignal.onNext(true)
        }


        override fun onMoveAnimEnd() {
            Log.d("floatlog", "onMoveAnimEnd")
            hideSignal.onNext(true)
        }


        override fun onMoveAnimStart() {
            Log.d("floatlog", "onMoveAnimStart")
        }


        override fun onBackToDesktop() {
            Log.d("floatlog", "onBackToDesktop")
        }
    }

    /**
     * Calling this again replaces the stored context and the registered image listener.
     */
    fun install(context: Context) {
        appContext = context
        MediaObserverManager.getInstance(context).imageListener = { path, createdTime ->
            showFloatWindow(context, path, createdTime)
        }
    }

    private fun showFloatWindow(context: Context, path: String,createdTime: Long) {
        if (floatWindow == null) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.screenshot_float_window, null)
            val builder = FloatWindows.Builder(context)
            builder.view = (view);
            // Width and height are both 20% of the screen width, so the window is square; on a
            // 1080-pixel-wide screen it is 216 by 216 at x 864, with y at 30% of the screen
            // height.
            builder.width = (screenWidth(context) * 0.2f).toInt()
            builder.height = (screenWidth(builder.context) * 0.2f).toInt()
            builder.x = (screenWidth(builder.context) * 0.8f).toInt()
            builder.y = (screenHeight(builder.context) * 0.3f).toInt()
            builder.moveType = (3)
            builder.leftMargin = (10)
            builder.rightMargin = (10)
            val mInterpolator = BounceInterpolator()
            builder.duration  = (500L)
            builder.interpolator = (mInterpolator)
            builder.stateListener = (visibilityListener)
            builder.resultCallback = (loggingCallback)
            builder.desktopShow = (true)
            // The map is created on first use; the next check throws if any window already holds
            // the fixed tag.
            if (FloatWindows.windows == null) {
                FloatWindows.windows = HashMap()
            }
            if (FloatWindows.windows!!.containsKey("default_float_window_tag")) {
                throw IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow")
            }
            if (builder.view == null) {
                throw IllegalArgumentException("View has not been set!")
            }
            val window = FloatWindowImpl(builder)
            FloatWindows.windows!!.put("default_float_window_tag", window)
            floatWindow = window
        }
        // The handler is rebound on every report, so a click translates the latest image rather
        // than the one that created the window.
        floatWindow?.apply {
            (this as FloatWindowImpl).builder.view?.setOnClickListener(View.OnClickListener {
                startTranslation(context,path,createdTime,it)
            })
        }
        Log.d("floatlog", "show")
        (floatWindow as FloatWindowImpl?)?.apply {
            // The first show attaches the view, and later shows only make it visible again. If the
            // window is already showing, only onShow is called again, so the hide timer is
            // restarted.
            if (firstShow) {
                floatView.attach()
                firstShow = false
            } else {
                if (isShowing) {
                    builder.stateListener?.onShow()
                    return
                }
                getView().visibility = View.VISIBLE
            }
            // Both first and later shows end by notifying the listener, which starts the
            // five-second hide countdown.
            isShowing = true
            builder.stateListener?.onShow()
        }
    }

    /**
     * Passes the path and timestamp to TranslationController, hides the window and logs the click
     * event.
     */
    private fun startTranslation(context: Context, path: String, timestamp: Long, view: View) {
        TranslationController.startTranslateFromUri(context, path, timestamp)
        floatWindow?.apply {
            hide()
        }
        Analytics.logEvent(context, "PT_screen_shot_click")
    }
}
