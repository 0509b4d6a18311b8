/*
 * Runs a CameraX session for preview, still capture and frame analysis. The builder fills in
 * facing, flash mode, context and lifecycle owner. start() sets the active flag, turns off every
 * torch and stores the view, analyzer and callback. It then fetches the camera provider
 * asynchronously and binds the use cases on the main thread. stop() clears the flag and unbinds,
 * so a provider that arrives after stop binds nothing. Zoom, torch, focus and capture calls act
 * only once binding has produced a camera control or capture use case; before that, zoom is stored
 * for the next bind and the others do nothing.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.transsion.scanningrecharger.application.BaseApplication;

import app.log.VerboseLogger;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSourceManager {

    /**
     * Each builder owns one manager created with it, and build2 returns that same instance every
     * time, so repeated builds share all state.
     */
    public static class CameraSourceBuilder {
        public final CameraSourceManager manager = new CameraSourceManager();

        public CameraSourceBuilder setFacing(int lensFacing) {
            // Only the back and front lens constants are accepted; any other value throws before
            // the manager is touched.
            if (lensFacing != CameraSelector.LENS_FACING_BACK && lensFacing != CameraSelector.LENS_FACING_FRONT) {
                throw new IllegalArgumentException("Invalid facing value");
            }
            setLensFacing(manager, lensFacing);
            return this;
        }

        public CameraSourceBuilder setFlashMode(int flashMode) {
            CameraSourceManager.setFlashMode(manager, flashMode);
            return this;
        }

        public CameraSourceBuilder setResolution(int width, int height) {
            // Each dimension must lie between 0 and 1000000 inclusive, otherwise this throws.
            if(width < 0 || height < 0 || width > 1000000 || height > 1000000){
                throw new IllegalArgumentException("invalid width value or height value");
            }
            return this;
        }

        /**
         * Both arguments are required because start() and bindUseCases() dereference the context
         * and the lifecycle owner without checks.
         */
        public CameraSourceManager build2(Context context, LifecycleOwner lifecycleOwner) {
            if(context == null || lifecycleOwner == null){
                throw new IllegalArgumentException("context or lifecycleOwner is illegal");
            }
            setContext(manager, context);
            setLifecycleOwner(manager, lifecycleOwner);
            return manager;
        }

    }

    public Context context;

    public LifecycleOwner lifecycleOwner;

    public PreviewView previewView;

    public ProcessCameraProvider cameraProvider;

    public ImageAnalysis imageAnalysis;

    public ImageCapture imageCapture;

    public ImageAnalysis.Analyzer analyzer;

    public CaptureCallback callback;

    public ExecutorService executor;

    public Preview preview;

    public Camera camera;

    public CameraControl cameraControl;

    public int lensFacing = CameraSelector.LENS_FACING_BACK;

    public int flashMode = ImageCapture.FLASH_MODE_AUTO;

    public boolean torchOn = false;

    /**
     * Last requested zoom, reapplied to the camera control on every bind.
     */
    public float zoomRatio = 1.0f;


    /**
     * Set by start() and cleared by stop(); bindUseCases() checks it, so a provider callback that
     * completes after stop() binds nothing.
     */
    public AtomicBoolean active = new AtomicBoolean(false);

    /**
     * The single-thread executor made here runs the analyzer; shutdownExecutor() ends it, and only
     * createExecutor() makes a new one.
     */
    public CameraSourceManager() {
        createExecutor();
    }

    public static void setLensFacing(CameraSourceManager manager, int lensFacing) {
        manager.lensFacing = lensFacing;
    }

    public static void setContext(CameraSourceManager manager, Context ctx) {
        manager.context = ctx;
    }

    /**
     * Unlike the instance setFlashMode, this static form stores any int without checking it.
     */
    public static void setFlashMode(CameraSourceManager manager, int flashMode) {
        manager.flashMode = flashMode;
    }

    public static void setLifecycleOwner(CameraSourceManager manager, LifecycleOwner ln) {
        manager.lifecycleOwner = ln;
    }


    /**
     * Runs on the main executor after the future completes, so get() returns at once; failures,
     * including an IllegalArgumentException from binding, are logged rather than thrown.
     */
    private void onProviderReady(ListenableFuture<ProcessCameraProvider> future, boolean fullscreen) {
        try {
            cameraProvider = future.get();
            bindUseCases(fullscreen);
        } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
            VerboseLogger.logVerbose2("CameraSourceManagerX", "exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void bindUseCases(boolean fullscreen) {
        if(!active.get()){
            return;
        }
        if (!hasBackCamera(context)) {
            VerboseLogger.logVerbose2("CameraSourceManagerX", "not hasBackFacingCamera");
            return;
        }

        // Preview is always 4:3, while capture switches to 16:9 when fullscreen is true.
        preview = new Preview.Builder().
                setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();

        imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).
                setTargetAspectRatio(fullscreen ? AspectRatio.RATIO_16_9 : AspectRatio.RATIO_4_3)
                .build();

        WindowManager windowManager = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Analysis targets 960x1280 in portrait; when the display is rotated 90 or 270 degrees the
        // size is swapped to 1280x960.
        Size a_size = new Size(960, 1280);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {  //Device is in landscape mode
            a_size = new Size(1280, 960);
        }
        imageAnalysis = new ImageAnalysis.Builder().
                setTargetResolution(a_size).
                build();
        // With no analyzer the analysis use case is still bound but no frames are consumed; the
        // single-thread executor hands frames to the analyzer one at a time.
        if (analyzer != null) {
            imageAnalysis.setAnalyzer(executor, analyzer);
        }

        // Clearing every earlier binding first makes a repeated call replace the use cases rather
        // than add to them.
        cameraProvider.unbindAll();

        //照相机选择器
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        // previewView must already be set by start(), or this dereference fails.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        VerboseLogger.logVerbose("CameraSourceManagerX", "===================== bind usecases ==============");
        // When the owner is destroyed nothing is bound, and camera and cameraControl keep whatever
        // values an earlier bind left.
        if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageCapture, imageAnalysis);
            cameraControl = camera.getCameraControl();
            cameraControl.setZoomRatio(zoomRatio);
        }

        VerboseLogger.logVerbose4("CameraSourceManagerX", "bindCameraUseCases end");
    }

    public int getFlashMode() {
        return flashMode;
    }


    /**
     * Returns 1 before any bind; afterwards it reads the live zoom state, and requireNonNull
     * throws if that state has no value yet.
     */
    public float getZoomRatio2() {
        if (camera == null) {
            return 1f;
        }
        ZoomState z = camera.getCameraInfo().getZoomState().getValue();
        float ratio = Objects.requireNonNull(z).getZoomRatio();
        return ratio;

    }



    /**
     * Scans every camera id and returns true at the first back-facing lens; returns false when
     * none is found or the camera list cannot be read.
     */
    public final boolean hasBackCamera(Context context) {
        CameraManager cameraManager = (CameraManager) BaseApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void createExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void shutdownExecutor() {
        try {
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the auto, on and off modes are accepted; the stored mode is passed to the callback on
     * the next takePicture().
     */
    public void setFlashMode(int flashMode) {
        if (flashMode != ImageCapture.FLASH_MODE_AUTO && flashMode != ImageCapture.FLASH_MODE_ON &&
                flashMode != ImageCapture.FLASH_MODE_OFF) {
            throw new IllegalArgumentException("flashMode is illegal");
        }
        this.flashMode = flashMode;
    }

    /**
     * torchOn records the requested state and changes only when a camera control exists; before
     * binding this call does nothing.
     */
    public void enableTorch(boolean enable) {
        if (cameraControl != null) {
            cameraControl.enableTorch(enable);
            this.torchOn = enable;
        }
    }

    /**
     * The ratio is kept even before binding, so bindUseCases() applies it to the next camera.
     */
    public void setZoomRatio2(float ratio) {

        zoomRatio = ratio;
        if (cameraControl != null) {
            cameraControl.setZoomRatio(ratio);
        }
    }

    /**
     * The active flag is set before the provider is requested so that onProviderReady() binds;
     * context must have come from the builder, since resetTorch() and the provider lookup both use
     * it.
     */
    public void start(PreviewView previewView, ImageAnalysis.Analyzer analyzer, CaptureCallback callback, final boolean fullscreen) {
        active.set(true);
        resetTorch(context);
        this.previewView = previewView;
        this.analyzer = analyzer;
        this.callback = callback;
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context.getApplicationContext());
        cameraProviderFuture.addListener(() -> onProviderReady(cameraProviderFuture, fullscreen), ContextCompat.getMainExecutor(context));

    }



    public void focusAndMeter(FocusMeteringAction action) {
        if (cameraControl != null) {
            cameraControl.startFocusAndMetering(action);
        }
    }

    /**
     * Does nothing until both a callback and a bound capture use case exist; it passes the current
     * flash mode along.
     */
    public void takePicture() {
        if (callback != null && imageCapture != null) {
            callback.onCapture(imageCapture, flashMode, context);
        }
    }

    /**
     * Switches the torch off on every camera id through the system camera service; any exception
     * is printed and ignored, and torchOn is not changed.
     */
    public final void resetTorch(Context context) {
        CameraManager cameraManager =
                (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] idLists = cameraManager.getCameraIdList();
            if (idLists != null) {
                for (String cameraId : idLists) {
                    cameraManager.setTorchMode(cameraId, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag first stops any pending provider callback from rebinding; the analyzer is
     * detached and the preview loses its surface. The executor, camera and cameraControl are left
     * in place.
     */
    public void stop() {
        active.set(false);
        if (cameraProvider != null) {
            try {
                VerboseLogger.logVerbose("CameraSourceManagerX", "===================== unbind usecases ==============");
                cameraProvider.unbindAll();
                if (imageAnalysis != null) {
                    imageAnalysis.clearAnalyzer();
                    imageAnalysis = null;
                }
                if (preview != null) {
                    preview.setSurfaceProvider(null);
                }
            } catch (Exception e) {
                VerboseLogger.logVerbose2("CameraSourceManagerX", "unBind, exception: " + e.getMessage());
            }
        }
    }

}
