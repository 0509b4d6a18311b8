/*
 * Builds lifecycle transformers. bindToLifecycle ends the stream at any emission of the lifecycle.
 * bindUntilEvent first filters the lifecycle down to items equal to the given event, so the stream
 * ends only at that event; for example, a lifecycle emitting START then STOP with event STOP ends
 * at STOP.
 */
package lifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public class LifecycleTransformers {
    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindToLifecycle(
            @Nonnull Observable<R> lifecycle) {
        return new LifecycleTransformer<>(lifecycle);
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(
            @Nonnull Observable<R> lifecycle, @Nonnull final R event) {
        ObjectHelper.requireNonNull(lifecycle, "lifecycle == null");
        ObjectHelper.requireNonNull(event, "event == null");
        return bindToLifecycle(takeUntilEvent(lifecycle, event));
    }

    public static <R> Observable<R> takeUntilEvent(Observable<R> lifecycle,
                                            final R event) {
        return lifecycle.filter(new Predicate<R>() {
            @Override
            public boolean test(R lifecycleEvent) throws Exception {
                // Calls equals on the emitted item, so an emitted null would throw here.
                return lifecycleEvent.equals(event);
            }
        });
    }
}
