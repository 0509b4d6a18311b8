// Stand-in for Play services' Task (play-services-tasks is not served): the result of work run on a background
// thread, handed to its listeners on the main thread as the real one does.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Play services' Task, which is abstract and offers getResult, isComplete and isSuccessful,
 * this concrete class reports its outcome only through listeners, and all tasks share one daemon
 * worker thread, so their work runs one at a time.
 */
public class Task<TResult> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "task-worker");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Runs the work on the worker thread; the outcome reaches the listeners on the main thread. */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        WORKER.execute(() -> {
            try {
                T value = work.call();
                MAIN.post(() -> task.complete(value, null));
            } catch (Exception e) {
                MAIN.post(() -> task.complete(null, e));
            }
        });
        return task;
    }

    private void complete(TResult value, Exception error) {
        List<OnSuccessListener<? super TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            complete = true;
            result = value;
            exception = error;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
        }
        deliver(successes, failures);
    }

    private void deliver(List<OnSuccessListener<? super TResult>> successes, List<OnFailureListener> failures) {
        if (exception == null) {
            for (OnSuccessListener<? super TResult> listener : successes) listener.onSuccess(result);
        } else {
            for (OnFailureListener listener : failures) listener.onFailure(exception);
        }
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        if (complete) {
            MAIN.post(() -> deliver(java.util.Collections.singletonList(listener), new ArrayList<>()));
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) {
            MAIN.post(() -> deliver(new ArrayList<>(), java.util.Collections.singletonList(listener)));
        }
        return this;
    }
}
