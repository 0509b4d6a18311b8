/*
 * Keeps an input dialog's window clear of the soft keyboard when a foldable device is half-open,
 * by moving the window's attributes.y and switching whether the window fits the IME inset. The
 * hung (half-open) flag is set two ways: setCurrentState runs a reflective fold-state query in
 * onShow, and WindowInfoTracker layout callbacks go through decideHungStatus. The
 * InputDialogInputManager listener and the layout callback then animate y up to mOffset in
 * adaptPosition or back to 0 in revertBack. Callers are expected to call onShow, pass on
 * onConfigurationChanged and finally call release. Host activity start and stop events add and
 * remove the layout listener through this class's lifecycle callbacks.
 */
package com.transsion.widgetslib.util

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import logging.Logger
import java.lang.ref.WeakReference

/**
 * 辅助input dialog 适配折叠各种软键盘的位置，避免键盘挡住dialog 的部分内容
 */
@RequiresApi(Build.VERSION_CODES.R)
class InputDialogFoldEngine(window: Window) :
    ActivityLifecycleCallbacksAdapter() {
    /**
     * Enter and exit animators; each is checked for isRunning before a new one starts, so a
     * running animation in the same direction is not restarted.
     */
    private var mEnterValueAnimator: ValueAnimator? = null
    private var mExitValueAnimator: ValueAnimator? = null
    /**
     * True in the half-open posture; written only through setPhoneHungOnStatus, from
     * setCurrentState and decideHungStatus.
     */
    private var mIsPhoneHangOnStatus = false
    /**
     * Held weakly so this engine does not keep the dialog window alive; every window access goes
     * through selfWindow or flexWindow and does nothing once the reference is cleared.
     */
    private val mWindowWeakR: WeakReference<Window?> = WeakReference(window)

    /**
     * Bound to the window's main looper; layout callbacks are reposted onto it before they touch
     * the window.
     */
    private val mHandler: Handler

    /**
     * Lazy, but first used in init, so it is built from the decor view of the window passed to the
     * constructor.
     */
    private val mInputDialogInputManager: InputDialogInputManager by lazy {
        InputDialogInputManager(selfWindow?.decorView)
    }

    /**
     * True between the host's onActivityStopped and onActivityStarted; keyboard events are ignored
     * meanwhile.
     */
    private var mParentStopped = false

    init {
        mHandler = Handler(window.context.mainLooper)
        // The listener's flag picks the direction, true to mOffset and false back to 0, and acts
        // only when hung, not in thunderback window mode, not in multi-window and the host is not
        // stopped.
        mInputDialogInputManager.registerListener { adapt: Boolean ->
            flexWindow { window1->
                Logger.log("isPhoneHungOnStatus = ${isPhoneHungOnStatus()} mParentStopped = $mParentStopped")
                if (isPhoneHungOnStatus() && !Utils.isThunderbackWindowMode(window1.context) && !Utils.transformContext(
                        window1.context
                    ).isInMultiWindowMode && !mParentStopped
                ) {
                    if (adapt) {
                        adaptPosition()
                    } else {
                        revertBack()
                    }
                }
            }

        }
    }




    /**
     * Returns if the enter animation is already running, and cancels a running exit animation so
     * the two do not write attributes.y against each other.
     */
    private fun adaptPosition() {
        if (mEnterValueAnimator != null && mEnterValueAnimator!!.isRunning) {
            return
        }
        if (mExitValueAnimator != null && mExitValueAnimator!!.isRunning) {
            mExitValueAnimator!!.cancel()
        }

        // Nothing to do when y already equals mOffset; otherwise, with y at 0 and mOffset at 400,
        // y runs 0 to 400 over 250 ms.
        flexWindow { window1->
            if (window1.attributes.y == mInputDialogInputManager.mOffset) {
                return@flexWindow
            }
            Logger.log("adaptPosition: mBuilder.dialog.getWindow().getAttributes().width = " + window1.attributes.height + " y = " + window1.attributes.y + "  mOffset = " + mInputDialogInputManager.mOffset + " windowHeight = " + mInputDialogInputManager.mWindowHeight)
            mEnterValueAnimator = ValueAnimator.ofInt(window1.attributes.y, mInputDialogInputManager.mOffset)
            mEnterValueAnimator?.apply {
                duration = ENTER_DURATION
                interpolator = FastOutSlowInInterpolator()
                addUpdateListener {
                    flexWindow loop@{ window2->
                        val animatedValue = animatedValue
                        val animatedIntValue = animatedValue as Int
                        Logger.log("adaptPosition : animatedValue = $animatedIntValue attributes.y = ${window2.attributes.y}")
                        window2.attributes.y = animatedIntValue
                        // Passing the same attributes object back through the setter makes the
                        // window apply the changed y; changing the field alone does not update the
                        // window.
                        window2.attributes = window2.attributes
                    }
                }
                start()
            }
        }
    }

    /**
     * A cancelled ValueAnimator stops where it is, so y keeps whatever in-between value it had
     * reached.
     */
    fun cancelAnimation() {
        if (mEnterValueAnimator != null && mEnterValueAnimator!!.isRunning) {
            mEnterValueAnimator!!.cancel()
        }
        if (mExitValueAnimator != null && mExitValueAnimator!!.isRunning) {
            mExitValueAnimator!!.cancel()
        }
    }

    /**
     * Tabletop posture, as isTableTopPosture decides, means hung; every other fold state clears
     * the flag.
     */
    private fun decideHungStatus(foldingFeature: FoldingFeature) {
        Logger.log(" FoldingFeature = isTableTopPosture state = " + foldingFeature.state + " orientation = " + foldingFeature.orientation)
        if (isTableTopPosture(foldingFeature)) {
            setPhoneHungOnStatus(true)
            Logger.log(" FoldingFeature = isTableTopPosture")
        } else {
            setPhoneHungOnStatus(false)
            Logger.log("FoldingFeature = else")
        }
    }

    /**
     * Runs the block only while the window is still referenced; otherwise it silently does
     * nothing.
     */
    private fun flexWindow(l:(Window)->Unit ){
        selfWindow?.apply {
            l.invoke(this)
        }
    }

    /**
     * Passes the decor view's root insets as both arguments, and does nothing while the decor view
     * has no root insets yet.
     */
    private fun flexWindowInsets(window: Window, p: (windowInsets:WindowInsetsCompat, rootWindowInsets:WindowInsetsCompat)->Unit ){
        val rootWindowInsetsCompat = ViewCompat.getRootWindowInsets(window.decorView)
        rootWindowInsetsCompat?.apply {
            p.invoke(this, this)
        }
    }

    /**
     * 拿到对应的window
     */
    private val selfWindow: Window?
        get() = mWindowWeakR.get()

    /**
     * 设置默认的软键盘模式
     */
    private fun initWindowSoftInputMode() {
        // ADJUST_NOTHING stops the system from resizing or panning the window for the keyboard, so
        // only y and fitInsetsTypes set the position.
        flexWindow { window1->
            window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * Only the hung, portrait, single-window, non-thunderback case counts as not normal; any one
     * of the four conditions makes the status normal.
     */
    private fun isNormalStatus(window: Window) =  !isPhoneHungOnStatus() || Utils.isThunderbackWindowMode(window.context) || Utils.transformContext(
                    window.context
                ).isInMultiWindowMode || window.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun isPhoneHungOnStatus(): Boolean {
        return mIsPhoneHangOnStatus
    }

    /**
     * Mirrors adaptPosition toward 0 over EXIT_DURATION; it returns while an exit animation is
     * running but does not cancel a running enter animation.
     */
    private fun revertBack() {
        if (mExitValueAnimator != null && mExitValueAnimator!!.isRunning) {
            return
        }
        // A window already at y 0 has nothing to revert.
        flexWindow loop@{ window1->
            if (window1.attributes.y == 0) {
                return@loop
            }
            mExitValueAnimator = ValueAnimator.ofInt(window1.attributes.y, 0)
            mExitValueAnimator?.apply {
                duration = EXIT_DURATION
                interpolator = FastOutSlowInInterpolator()
                addUpdateListener {
                    flexWindow loop@{ window2->
                        val animatedValue = animatedValue
                        val animatedIntValue = animatedValue as Int
                        Logger.log("revertBack: animatedValue = $animatedIntValue attributes.y = ${window2.attributes.y}")
                        window2.attributes.y = animatedIntValue
                        window2.attributes = window2.attributes
                    }
                }
                start()
            }
        }
    }

    /**
     * 通过反射获取当前的折叠状态，
     * 与 STATE_HALF_OPEN 比较来判断是否处于悬停状态
     * @param window
     */
    @SuppressLint("PrivateApi")
    private fun setCurrentState(window: Window){
        // Loads a device fold manager class by name and compares its current fold state with its
        // STATE_HALF_OPEN constant; equal means hung.
        try {
            val clazz = Class.forName("com.transsion.flamboyant.FoldableDeviceManager")
            val method = clazz.getMethod("get", Context::class.java)
            val method2 = clazz.getMethod("getCurrentFoldState")
            val stateHalfOpenField = clazz.getField("STATE_HALF_OPEN")
            stateHalfOpenField.isAccessible = true
            // A static field, so it is read with a null receiver.
            val stateHalfOpenFinalValue = stateHalfOpenField[null]
            method2.isAccessible = true
            // The static get is invoked with the converted context, and getCurrentFoldState is
            // then called on the instance it returns.
            val currentState = method2.invoke(
                method.invoke(
                    null,
                    Utils.transformContext(window.context)
                )
            )

            Logger.log("stateHalfOpenFinalValue = $stateHalfOpenFinalValue currentState = $currentState")

            setPhoneHungOnStatus(currentState == stateHalfOpenFinalValue)

        } catch (e: ClassNotFoundException) {
            // If the class is absent or any lookup or call fails, the device is treated as not
            // hung; ClassNotFoundException is itself a ReflectiveOperationException, so both
            // branches act alike.
            setPhoneHungOnStatus(false)
        } catch (e: ReflectiveOperationException) {
            setPhoneHungOnStatus(false)
        }
    }

    private fun setPhoneHungOnStatus(phoneHangOnStatus: Boolean) {
        mIsPhoneHangOnStatus = phoneHangOnStatus
    }

    /**
     * Only a positive mOffset leads to a move; zero or a negative value leaves the window where it
     * is.
     */
    private fun shouldAdapt(): Boolean {
        return mInputDialogInputManager.mOffset > 0
    }

    /**
     * While this is true, the layout callback does not start adaptPosition.
     */
    private fun softInputStatusChanged(): Boolean {
        return mInputDialogInputManager.mIsSoftInputStatusInChanging
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log("onActivityStarted")
        mParentStopped = false
        onStart()
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.log("onActivityStopped:")
        mParentStopped = true
        onStop()
    }

    /**
     * Built lazily from the constructor window's context; the adapter offers listener-style
     * registration on top of WindowInfoTracker.
     */
    private val windowInfoTracker by lazy {
        WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(window.context))
    }      // 窗口布局信息跟踪器

    private val mLayoutStateChangeCallback = Consumer { newLayoutInfo: WindowLayoutInfo ->
        fun handleChangeEvent(){
            // Only the first display feature is looked at; an empty list or a non-folding feature
            // changes nothing.
            val newState = newLayoutInfo.displayFeatures.firstOrNull()
            if (newState is FoldingFeature) {
                decideHungStatus(newState)
                flexWindow { window1 ->
                    flexWindowInsets(window1) loop@{ windowInsets, rootWindowInsets->
                        val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())

                        // In normal status the window fits the IME inset and y resets to 0.
                        // Otherwise IME is dropped from fitInsetsTypes, and a visible keyboard
                        // puts y at half the real screen height, e.g. 1200 on a 2400 px screen.
                        if (isNormalStatus(window1)) {
                            cancelAnimation()
                            // The bit tests make each branch act only when the IME flag must
                            // actually flip, so repeated callbacks do not reset y.
                            if ((window1.getAttributes().fitInsetsTypes and WindowInsets.Type.ime()) == 0) {
                                window1.getAttributes().fitInsetsTypes =
                                    window1.getAttributes().fitInsetsTypes or WindowInsets.Type.ime()
                                window1.getAttributes().y = 0
                                window1.setAttributes(window1.getAttributes())
                            }
                        } else {
                            if ((window1.getAttributes().fitInsetsTypes and WindowInsets.Type.ime()) > 0) {
                                window1.getAttributes().fitInsetsTypes =
                                    window1.getAttributes().fitInsetsTypes and WindowInsets.Type.ime().inv()
                                if (imeVisible) {
                                    window1.getAttributes().y = Utils.getRealScreenHeight(window1.context)/2
                                }
                                window1.setAttributes(window1.getAttributes())
                            }
                        }
                        Logger.log(
                            "WindowInsets.Type.ime().inv() = " + WindowInsets.Type.ime()
                                .inv() + " attributes.fitInsetsTypes = " + window1.getAttributes().fitInsetsTypes + " attributesTemp.y = " + window1.getAttributes().y + " visible = " + imeVisible
                        )
                        if (isNormalStatus(window1)) {
                            return@loop
                        }
                        // Outside normal status, with the keyboard visible and a positive offset,
                        // the window is animated up unless the keyboard is still changing.
                        if (shouldAdapt() && imeVisible) {
                            if (!softInputStatusChanged()) {
                                adaptPosition()
                            }
                        }
                    }

                }
            }
        }

        // The listener is registered with an executor that runs inline, so posting moves the
        // window work onto the main looper.
        mHandler.post(::handleChangeEvent)
    }

    /**
     * 监听config change， split screen，resize 等操作会 触发
     */
    fun onConfigurationChanged(newConfigure: Configuration) {
        // Reapplies ADJUST_NOTHING on every configuration change before passing it to the input
        // manager.
        initWindowSoftInputMode()
        mInputDialogInputManager.onConfigurationChanged(newConfigure)
    }

    /**
     * 显示的时候注册监听，并立即回调一次
     */
    fun onShow(){
        Logger.log("onShow: ")
        flexWindow loop@{ window->
            setCurrentState(window)
            // IME is added to fitInsetsTypes only in normal status; in hung status the OR with 0
            // leaves the flags as they were.
            window?.attributes?.fitInsetsTypes =
                window.attributes.fitInsetsTypes or if (isNormalStatus(window)) WindowInsets.Type.ime() else 0
            Logger.log("fitInsetsTypes = ${window.attributes.fitInsetsTypes}")
            // Registered on the converted context and removed again in release.
            Utils.transformContext(window.context)
                .registerActivityLifecycleCallbacks(this) // 监听宿主Activity的卸载

        }
        // 添加布局监听
        onStart()
    }

    /**
     * Removes the listener before adding it, so calls from both onShow and onActivityStarted leave
     * a single registration.
     */
    fun onStart() {
        flexWindow loop@{ window->

            Utils.transformContext(window.context)?.apply {

                mLayoutStateChangeCallback?.let {
                    windowInfoTracker.removeWindowLayoutInfoListener(it)
                    windowInfoTracker.addWindowLayoutInfoListener(
                        this,
                        { runnable -> runnable.run() },
                        it
                    )
                }


            }
        }
    }


    /**
     * Used on host stop and in release; removing a listener that is not registered is harmless to
     * the logic here.
     */
    fun onStop() {
        windowInfoTracker?.let {
            mLayoutStateChangeCallback?.let {
                windowInfoTracker.removeWindowLayoutInfoListener(it)
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Cancels animations, stops layout updates, then unregisters lifecycle callbacks; y is
        // left wherever it was.
        cancelAnimation()
        onStop()
        flexWindow { window->
            Utils.transformContext(window.context)
                    .unregisterActivityLifecycleCallbacks(this) // 取消监听宿主Activity的卸载
        }
    }

    /**
     * Animation lengths in milliseconds: 250 to move up, 300 to move back.
     */
    companion object {
        const val ENTER_DURATION = 250L
        const val EXIT_DURATION = 300L
    }
}
