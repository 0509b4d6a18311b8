package binder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/** Ends a Flowable when its owner's lifecycle reaches an event. */
object LifecycleBinder {
    /**
     * The observer is added at once, so this must be called on the main thread; the returned
     * Flowable may be subscribed on any thread.
     */
    @JvmStatic
    fun <T> bindUntilEvent(source: Flowable<T>, owner: LifecycleOwner, event: Lifecycle.Event): Flowable<T> {
        val stop = PublishProcessor.create<Lifecycle.Event>()
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
                if (e == event) {
                    source.lifecycle.removeObserver(this)
                    stop.onNext(e)
                }
            }
        })
        return source.takeUntil(stop)
    }
}
