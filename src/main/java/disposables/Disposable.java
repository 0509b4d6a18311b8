/*
 * Declares disposal, plus factories for a Runnable-backed disposable that rejects null and for
 * EmptyDisposable.INSTANCE.
 */
package disposables;

import java.util.Objects;

public interface Disposable {
    void dispose();
    static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
    static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }
}
