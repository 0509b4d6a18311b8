/*
 * Holds a non-null value in its own AtomicReference and passes it to onDisposed exactly once.
 * dispose swaps in null atomically, so a repeated or concurrent call reads null and does nothing,
 * and isDisposed simply tests for null.
 */
package disposables;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    public ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    public abstract void onDisposed(T value);

    @Override
    public final void dispose() {
        if (get() != null) {
            T o = getAndSet(null);
            if (o != null) {
                onDisposed(o);
            }
        }
    }

    public final boolean isDisposed() {
        return get() == null;
    }
}
