/*
 * Wraps a Flowable so that it completes when the stored Observable first emits. Equality, hashing
 * and the string form all delegate to that observable, so two transformers over the same
 * observable compare equal.
 */
package lifecycle;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;

import org.reactivestreams.Publisher;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T> implements FlowableTransformer<T, T> {
    public final Observable<?> observable;

    public LifecycleTransformer(Observable<?> observable) {
        ObjectHelper.requireNonNull(observable, "observable == null");
        this.observable = observable;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // takeUntil ends the upstream at the first item from the other source. LATEST only bounds
        // buffering, since only that first item matters.
        return upstream.takeUntil(observable.toFlowable(BackpressureStrategy.LATEST));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so subclasses never compare equal.
        if (other == null || LifecycleTransformer.class != other.getClass()) {
            return false;
        }
        LifecycleTransformer that = (LifecycleTransformer) other;
        return observable.equals(that.observable);
    }

    @Override
    public int hashCode() {
        return observable.hashCode();
    }

    @Override
    public String toString() {
        return "LifecycleTransformer{" +
                "observable=" + observable +
                '}';
    }
}
