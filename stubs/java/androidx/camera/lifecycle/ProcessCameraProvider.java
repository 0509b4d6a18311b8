// Stand-in for CameraX's ProcessCameraProvider (not served here): binds the use cases to one picture camera
// (see androidx.camera.core.CameraPicture) and unbinds them when asked or when the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraAccess;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private Camera camera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Each call here drops the earlier camera and its use cases; CameraX keeps use cases
        // already bound to the owner and adds the new ones.
        unbindAll();
        Preview preview = null;
        ImageCapture capture = null;
        ImageAnalysis analysis = null;
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) preview = (Preview) useCase;
            if (useCase instanceof ImageCapture) capture = (ImageCapture) useCase;
            if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        }
        // The selector is ignored here, so front and back lenses see the same picture.
        Camera bound = new Camera(preview, capture, analysis);
        camera = bound;
        // The camera opens at once here, while CameraX opens it only while the owner's lifecycle
        // is started.
        CameraAccess.open(bound);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                synchronized (ProcessCameraProvider.this) {
                    if (camera == bound) {
                        unbindAll();
                    }
                }
            }
        });
        return bound;
    }

    public synchronized void unbindAll() {
        if (camera != null) {
            CameraAccess.close(camera);
            camera = null;
        }
    }
}
