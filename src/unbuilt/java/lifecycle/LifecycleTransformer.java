package lifecycle;

import fa.g_2;
import fa.h_2;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T> implements g_2<T, T> {
    public final h_2<?> observable;

    public LifecycleTransformer(h_2<?> observable) {
        ea.a_2.a(observable, "observable == null");
        this.observable = observable;
    }

    @Override
    public yd.a_2<T> a(fa.c_2<T> upstream) {
        return upstream.G(observable.l(fa.a_2.LATEST));
    }

    /**
     * Equality and hash depend only on the wrapped observable, so transformers over equal
     * observables are interchangeable, e.g. as map keys.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class match; the class is final, so no subclass can compare equal.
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
