package lifecycle;

import fa.h_2;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

import ka.g_2;

/**
 * Static factories that build a LifecycleTransformer from a lifecycle stream.
 */
public class LifecycleTransformers {
    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindToLifecycle(
            @Nonnull h_2<R> lifecycle) {
        return new LifecycleTransformer<>(lifecycle);
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(
            @Nonnull h_2<R> lifecycle, @Nonnull final R event) {
        ea.a_2.a(lifecycle, "lifecycle == null");
        ea.a_2.a(event, "event == null");
        return bindToLifecycle(takeUntilEvent(lifecycle, event));
    }

    /**
     * The predicate is true only for events equal to the given one. A null event from the stream
     * would throw inside equals.
     */
    public static <R> h_2<R> takeUntilEvent(h_2<R> lifecycle,
                                            final R event) {
        return lifecycle.f(new g_2<R>() {
            @Override
            public boolean test(R lifecycleEvent) throws Exception {
                // Matching relies on the event type's equals.
                return lifecycleEvent.equals(event);
            }
        });
    }
}
