/*
 * Runs one recognition task at a time over incoming bitmaps and keeps only the newest frame that
 * arrives while a task is running. setBitmap stores the frame and starts it at once when nothing
 * is in flight. When a task ends, processPending starts the waiting frame, or leaves currentBitmap
 * null so the next setBitmap starts right away. Subclasses supply the task and handle its result
 * or error, sharing the listeners and needsNotify with this class.
 */
package app.scanner.core;

import android.graphics.Bitmap;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CopyOnWriteArrayList;

import vision.input.InputFrame;

public abstract class BaseImageLoader<T> implements ImageSource {
    public boolean needsNotify;
    public CopyOnWriteArrayList<ResultCallback> listeners = new CopyOnWriteArrayList<>();
    @GuardedBy("this")
    public Bitmap pendingBitmap;
    @GuardedBy("this")
    public Bitmap currentBitmap;

    @Override
    public synchronized void setBitmap(Bitmap bitmap) {
        // A newer frame overwrites one still waiting: if A is running while B and then C arrive, B
        // is dropped and C runs after A.
        pendingBitmap = bitmap;
        if (currentBitmap == null) {
            processPending();
        }
    }

    @Override
    public void markPending() {
        needsNotify = true;
    }

    @Override
    public void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    public abstract Task<T> createTask(InputFrame image);

    public abstract void onResult(@NonNull T result);

    public abstract void onError(@NonNull Exception exception);

    public final void loadAsync(InputFrame image) {
        createTask(image)
                .addOnSuccessListener(this::onTaskSuccess)
                .addOnFailureListener(this::onTaskFailure);
    }

    private void onTaskSuccess(T result) {
        onResult(result);
        processPending();
    }

    /**
     * Here the next frame is started before the error is handed on, the reverse of the success
     * path.
     */
    private void onTaskFailure(Exception e) {
        processPending();
        onError(e);
    }

    public final void scheduleBitmap(Bitmap bitmap) {
        InputFrame image = InputFrame.fromBitmap(bitmap, 0);
        loadAsync(image);
    }

    public final synchronized void processPending() {
        currentBitmap = pendingBitmap;
        pendingBitmap = null;
        if (currentBitmap != null) {
            scheduleBitmap(currentBitmap);
        }
    }
}
