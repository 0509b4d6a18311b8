/*
 * Adds four extension functions that turn WindowInfoTracker's windowLayoutInfo flows into the
 * project's FlowableStream and ObservableStream types, one for an Activity and one for a Context
 * for each type. The JvmName lets Java call them as static methods of WindowInfoTrackerRx.
 */
@file:JvmName("WindowInfoTrackerRx")

package androidx.window.rxjava2.layout

import android.app.Activity
import android.content.Context
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import reactive.FlowableStream
import reactive.ObservableStream
import rxconvert.toFlowableStream
import rxconvert.toObservableStream

fun WindowInfoTracker.windowLayoutInfoFlowable(activity: Activity): FlowableStream<WindowLayoutInfo> =
    windowLayoutInfo(activity).toFlowableStream()

fun WindowInfoTracker.windowLayoutInfoFlowable(context: Context): FlowableStream<WindowLayoutInfo> =
    windowLayoutInfo(context).toFlowableStream()

fun WindowInfoTracker.windowLayoutInfoObservable(activity: Activity): ObservableStream<WindowLayoutInfo> =
    windowLayoutInfo(activity).toObservableStream()

fun WindowInfoTracker.windowLayoutInfoObservable(context: Context): ObservableStream<WindowLayoutInfo> =
    windowLayoutInfo(context).toObservableStream()
