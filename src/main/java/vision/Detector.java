package vision;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.util.List;

import vision.input.InputFrame;

/** Detects data objects in images. */
public interface Detector extends Closeable, LifecycleObserver {

    /** Detects data objects in the image. */
    @NonNull
    Task<List<DetectionInfo>> detect(@RecentlyNonNull InputFrame image);


    /** Closes the detector and releases resources. */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
