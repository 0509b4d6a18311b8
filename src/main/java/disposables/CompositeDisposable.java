/*
 * Collects disposables and disposes all of them once, when the container itself is disposed. The
 * volatile disposed flag lets fast paths skip the lock, and every change re-checks it while
 * holding this object's monitor. Once disposed, add disposes the incoming item at once and returns
 * false, while remove and delete return false.
 */
package disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created on the first add, and set back to null by dispose so that later calls find nothing.
     */
    public OpenHashSet<Disposable> disposables;

    public volatile boolean disposed;

    public CompositeDisposable() {
    }

    public boolean remove(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (disposed) {
                    return false;
                }

                OpenHashSet<Disposable> set = disposables;
                // Removal alone does not dispose the item; delete adds that step.
                if (set == null || !set.remove(d)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        if (remove(d)) {
            d.dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // Reached only after disposal, so an item added too late is still disposed rather than
        // held.
        d.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            // The set is detached under the lock but disposed outside it, so the items' dispose
            // callbacks run without holding this monitor.
            disposables = null;
        }
        disposeAll(set);
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Calls dispose on every member before throwing, and instanceof also skips any null entries.
     * Fatal errors propagate at once. A single error is rethrown through
     * ExceptionHelper.wrapOrThrow, and several are thrown together in a CompositeException.
     */
    public void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
