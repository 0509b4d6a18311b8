/*
 * A FrameLayout that shows a CameraX PreviewView, starts the camera through a CameraSourceManager,
 * and hands each analysis frame, cropped to the scan rectangle of a GraphicOverlay, to an
 * ImageSource as a Bitmap. Control runs startPreview, then startCamera, then cameraManager.start
 * with a FrameAnalyzer; each frame goes through analyze, toYuvBuffer (NV21), a JPEG round trip to
 * a Bitmap, a crop by mRecognizerRegion (filled by computeRects), and dispatch. setMode and
 * wakeProcessing share processingEnabled and lock with the analyzer, so capture mode blocks frame
 * handling until scanning resumes. The analyzer posts messages to a PreviewHandler on the main
 * looper to hide the gallery placeholder and start the sweep or animation. Touches focus at the
 * finger, pinches zoom, and horizontal flings page a menu.
 */
package com.transsion.scanningrecharger.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.view.PreviewView;
import androidx.core.view.GestureDetectorCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.router.renledor.IRenleDorService;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.widgetslib.util.Utils;

import app.camera.CameraSourceManager;
import app.camera.CaptureCallback;
import app.log.AppUtil;
import utils.BitmapPool;
import app.log.IoUtils;
import common.RouterHelper;
import app.log.VerboseLogger;
import app.scanner.core.ImageSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class CameraSourcePreviewX extends FrameLayout {
    /**
     * Monitor the analyzer waits on while processingEnabled is false; wakeProcessing notifies it.
     */
    public final Object lock = new Object();
    public final PreviewView previewView;
    public CameraSourceManager cameraManager;
    /**
     * Volatile so that the analyzer's first unsynchronized check sees writes from setMode and
     * wakeProcessing.
     */
    public volatile boolean processingEnabled = true;
    public volatile ImageSource frameProcessor;
    public GraphicOverlay graphicOverlay;
    public ImageView galleryImageView;
    public LottieAnimationView animationView;
    public final Context context;
    /**
     * Starts at 1280x960; analyze replaces it with the real frame size on the first frame that
     * differs and recomputes the regions.
     */
    public Size previewSize = new Size(1280, 960);

    /**
     * Scan region in frame pixel coordinates, filled by computeRects; frames are dropped while it
     * has no width or height.
     */
    public final Rect mRecognizerRegion = new Rect();
    /**
     * Only right and bottom are ever set, to the preview size.
     */
    public final Rect mPreviewRegion = new Rect();

    public FrameAnalyzer frameAnalyzer;
    public CaptureCallback captureCallback;
    /**
     * 4 is capture mode; onLayout and setMode branch on it.
     */
    public int mPreviewMode;
    /**
     * While true, every analyzed frame posts message 2, whose handler runs resetPreviewState and
     * sets this back to false.
     */
    public boolean playAnimation = false;
    /**
     * Filled lazily by resetPreviewState and fetched again while it is still empty.
     */
    public String osType = "";

    public PreviewHandler previewHandler;
    public WindowManager windowManager;


    @SuppressLint("ClickableViewAccessibility")
    public CameraSourcePreviewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        previewView = new PreviewView(context.getApplicationContext());

        // Must follow the assignment of previewView, since it installs the touch listener on it.
        initGestures();
        addView(previewView);
    }

    public void startPreview(CameraSourceManager cameraSourceManager, final GraphicOverlay overlay, final LottieAnimationView animationView,
                             int mode, boolean needBlurPreview) throws IOException {
        VerboseLogger.logVerbose("CameraSourcePreview", "================== startPreview");
        // mode 4 is the capture mode
        if (mode != 4 && frameAnalyzer != null && frameAnalyzer.getBitmap() != null && !frameAnalyzer.getBitmap().isRecycled()) {
            galleryImageView.setVisibility(VISIBLE);
            Bitmap gaussBitmap = frameAnalyzer.getBitmap();
            int rotate = getWindowManagerRotation();
            // The crop spans the whole bitmap; the rotation passed is the display's Surface
            // rotation constant, not degrees.
            galleryImageView.setImageBitmap(AppUtil.cropRotate(gaussBitmap, 0, 0, gaussBitmap.getWidth(), gaussBitmap.getHeight(), rotate));
        } else {
            previewView.setBackgroundColor(Color.BLACK);
        }
        Log.d("CameraSourcePreview", " start mode: " + mode);

        // onStop only stops a manager already held; the null argument is never stored, so a held
        // manager is restarted below.
        if (cameraSourceManager == null) {
            this.onStop();
        }

        // Overlay, animation view and manager are taken only on the first call; later arguments
        // are ignored once these are set.
        if (graphicOverlay == null) {
            graphicOverlay = overlay;
        }

        if (this.animationView == null) {
            this.animationView = animationView;
        }

        if (cameraManager == null) {
            cameraManager = cameraSourceManager;
        }
        // An IOException from startCamera is logged and swallowed here.
        try {
            VerboseLogger.logVerbose("CameraSourcePreview", "================== startCamera");
            startCamera(mode, needBlurPreview);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void startCamera(int mode, boolean needBlurPreview) throws IOException {
        this.mPreviewMode = mode;
        // The analyzer is created once and reused across restarts, so its last bitmap and yuvData
        // survive for the placeholder and getDataForGauss.
        if (frameAnalyzer == null) {
            frameAnalyzer = new FrameAnalyzer(this);
        }
        // The router lookup runs while both are null; if the service is found but returns no
        // capture callback, the lookup is not repeated.
        if (captureCallback == null && renleDorService == null) {
            renleDorService = RouterHelper.INSTANCE.getService("/renledor/RenleDorService", IRenleDorService.class);
            if (renleDorService != null) {
                captureCallback = renleDorService.getTakePhotoImpl();
            }
        }

        // cameraManager and graphicOverlay must be set before this call.
        cameraManager.start(previewView, frameAnalyzer, captureCallback, needBlurPreview);
        // Makes the first analyzed frame post message 2, which starts the sweep or animation.
        playAnimation = true;
        computeRects(new Size(graphicOverlay.getWidth(), graphicOverlay.getHeight()), graphicOverlay.getRectRegion());
    }


    public void onStop() {
        Log.d("CameraSourcePreview", "onStop");
        if (cameraManager != null) {
            // When a manager is held, graphicOverlay must also be set.
            graphicOverlay.stopSweep();
            cameraManager.stop();
        }
    }

    public void refreshRects(){
        computeRects(new Size(graphicOverlay.getWidth(), graphicOverlay.getHeight()), graphicOverlay.getRectRegion());
    }

    /**
     * Returns the analyzer's last NV21 array, which is the backing array of the reused yuvBuffer
     * and is overwritten by later frames; null before any frame or analyzer exists.
     */
    public byte[] getDataForGauss() {
        if (frameAnalyzer != null) {
            return frameAnalyzer.getYuvData();
        }
        return null;

    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public ImageSource getVisionImageProcessor() {
        return frameProcessor;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain gallery_preview; it stays hidden until startPreview or
        // setGalleryPreview shows it.
        galleryImageView = findViewById(R.id.gallery_preview);
        galleryImageView.setVisibility(GONE);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 320x240 is used only when no manager is held; otherwise previewSize, which is never null
        // here.
        int width = 320;
        int height = 240;
        int offsetX = 0, offsetY = 0;

        if (cameraManager != null) {
            Size size = getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Swap width and height when not in portrait
        if (!isPortrait()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;
        float rateW = layoutWidth / (float) height;
        float rateH = layoutHeight / (float) width;
        int minHeight, minWidth;
        //using center crop method to make the real preview area
        if (rateW > rateH) {
            minHeight = (int) (width * rateW);
            offsetX = 0;
            offsetY = (minHeight - layoutHeight) / 2;
            minWidth = layoutWidth;
        } else {
            minWidth = (int) (height * rateH);
            offsetX = (minWidth - layoutWidth) / 2;
            offsetY = 0;
            minHeight = layoutHeight;
        }

        // Gallery image, overlay and preview share one oversized rectangle, so overlay coordinates
        // line up with the cropped preview.
        if (galleryImageView != null) {
            galleryImageView.layout(-1 * offsetX, -1 * offsetY, minWidth - offsetX, minHeight - offsetY);
        }
        if (graphicOverlay != null) {
            graphicOverlay.layout(-1 * offsetX, -1 * offsetY, minWidth - offsetX, minHeight - offsetY);
        }
        if (previewView != null) {
            // In capture mode the preview fills the view exactly, without the crop.
            if (mPreviewMode == 4) {
                previewView.layout(0, 0, right - left, bottom - top);
            } else {
                previewView.layout(-1 * offsetX, -1 * offsetY, minWidth - offsetX, minHeight - offsetY);
            }
        }
    }

    /**
     * Switches the preview between capture mode (4) and scanning mode.
     */
    public void setMode(int mode) {
        // Mode 4 makes the next analyzed frame block on the lock; other modes restart the sweep,
        // recompute the regions and wake the analyzer.
        mPreviewMode = mode;
        if (mPreviewMode == 4) {
            previewView.setBackgroundColor(Color.BLACK);
            processingEnabled = false;
        } else {
            previewView.setBackgroundColor(Color.TRANSPARENT);
            resetPreviewState();
            if (graphicOverlay != null) {
                computeRects(new Size(graphicOverlay.getWidth(), graphicOverlay.getHeight()), graphicOverlay.getRectRegion());
            }
            wakeProcessing();
        }
    }

    /**
     * Created lazily on the given context's main looper; the first caller's context decides the
     * looper.
     */
    public PreviewHandler getPreviewHandler(Context context) {
        if (previewHandler == null) {
            previewHandler = new PreviewHandler(this, context.getMainLooper());
        }
        return previewHandler;
    }

    /**
     * Reused across frames while their size stays the same; toYuvBuffer and release are both
     * synchronized on this view so release cannot drop it mid-copy.
     */
    public ByteBuffer yuvBuffer;

    /**
     * Copies the cropped YUV_420_888 planes of the image into an NV21 buffer.
     */
    public final synchronized ByteBuffer toYuvBuffer(ImageProxy image) {
        // The crop rect sets the output size, and each plane is read from the crop's top-left
        // corner.
        Rect crop = image.getCropRect();
        int format = ImageFormat.YUV_420_888;
        int width = crop.width();
        int height = crop.height();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        // Scratch row for planes whose samples are not contiguous.
        byte[] rowData = new byte[planes[0].getRowStride()];
        // 12 bits per pixel for YUV_420_888. For example, 1280x960 gives 1,843,200 bytes. The
        // buffer is reused while frames keep their size. It is a heap buffer, since its array is
        // read.
        int size = ImageFormat.getBitsPerPixel(format) * width * height / 8;
        if (yuvBuffer == null || yuvBuffer.capacity() != size) {
            yuvBuffer = ByteBuffer.allocate(size);
        }
        int channelOffset = 0;
        int outputStride = 1;
        // NV21 order: full Y plane, then interleaved V and U. Plane 1 (U) goes to odd offsets from
        // width*height+1 and plane 2 (V) to even offsets from width*height; for 1280x960, V starts
        // at 1,228,800 and U at 1,228,801, each stepping by 2.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                channelOffset = 0;
                outputStride = 1;
            } else if (i == 1) {
                channelOffset = width * height + 1;
                outputStride = 2;
            } else if (i == 2) {
                channelOffset = width * height;
                outputStride = 2;
            }
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes are subsampled by 2 both ways, so width, height and crop offsets are
            // halved, e.g. 640x480 for a 1280x960 frame.
            int shift = (i == 0) ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int length;
                // Only the Y plane with pixel stride 1 takes the bulk copy; chroma always goes
                // through the loop because its output stride is 2.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w;
                    buffer.get(yuvBuffer.array(), channelOffset, length);
                    channelOffset += length;
                } else {
                    // Bytes spanning w samples, with no padding after the last one; w = 640 at
                    // pixel stride 2 reads 1279 bytes.
                    length = (w - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < w; col++) {
                        yuvBuffer.array()[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // Skips row padding to the next row's start, but not after the last row, because a
                // plane's buffer need not hold padding there and position() past the limit would
                // throw.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return yuvBuffer;
    }

    public PreviewCallback previewCallback;
    public GestureStateCallback gestureCallback;
    public IRenleDorService renleDorService;

    /**
     * init listener
     */
    public final void initGestures() {
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context.getApplicationContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                        // Without a manager the pinch is not consumed.
                        if (cameraManager == null) {
                            return false;
                        }

                        // The ratio is multiplied by each incremental factor, e.g. 2.0 with factor
                        // 1.1 becomes 2.2.
                        float scale = cameraManager.getZoomRatio2();
                        scale *= scaleGestureDetector.getScaleFactor();
                        cameraManager.setZoomRatio2(scale);
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                        // Returning true lets the detector keep sending onScale for this gesture.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                    }
                });

        // The listener holds this view weakly.
        FlingListener gestureListener = new FlingListener(this);

        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(context.getApplicationContext(), gestureListener);
        // A single touch listener feeds the focus request and both detectors through handleTouch.
        previewView.setOnTouchListener(((v, event) -> handleTouch(gestureDetectorCompat, scaleGestureDetector, v, event)));
    }

    public void setFillScroll(PreviewCallback callback) {
        previewCallback = callback;
    }

    public void setFrameProcessor(ImageSource visionImageProcessor) {
        // The processor set here receives every cropped frame through dispatch.
        if (visionImageProcessor == null)
            throw new IllegalArgumentException("visionImageProcessor is not null");
        this.frameProcessor = visionImageProcessor;
    }

    public void setGalleryPreview(Bitmap bitmap) {
        // A null bitmap hides the still image and shows the overlay again; a bitmap stops the
        // sweep and hides the overlay while it shows.
        if (bitmap == null) {
            galleryImageView.setImageBitmap(null);
            galleryImageView.setVisibility(GONE);
            if (graphicOverlay != null) {
                graphicOverlay.setVisibility(VISIBLE);
            }
        } else {
            if (graphicOverlay != null) {
                graphicOverlay.stopSweep();
                graphicOverlay.setVisibility(INVISIBLE);
            }
            galleryImageView.setImageBitmap(bitmap);
            galleryImageView.setVisibility(VISIBLE);
        }
    }

    public void setGestureStateCallBack(GestureStateCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

    public final boolean isPortrait() {
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        return (1 == context.getResources().getConfiguration().orientation);
    }

    /**
     * The window manager comes from the application context and is cached; the result is a
     * Surface.ROTATION_* constant.
     */
    private int getWindowManagerRotation() {
        if (windowManager == null) {
            windowManager = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Maps the overlay's scan region onto the camera frame coordinates.
     */
    public void computeRects(Size ga, Rect fullRect) {

        try {
            float rateW = 0f;
            float rateH = 0f;

            int gaWidth = ga.getWidth();
            int gaHeight = ga.getHeight();

            int previewWidth = previewSize.getWidth();
            int previewHeight = previewSize.getHeight();

            boolean oriPortrait = previewWidth > previewHeight;

            if (isPortrait()) {
                rateW = (oriPortrait ? previewHeight : previewWidth) / (float) (gaWidth);
                rateH = (oriPortrait ? previewWidth : previewHeight) / (float) (gaHeight);
            } else {
                rateW = (oriPortrait ? previewWidth : previewHeight) / (float) (gaWidth);
                rateH = (oriPortrait ? previewHeight : previewWidth) / (float) (gaHeight);
            }

            mPreviewRegion.right = previewWidth;
            mPreviewRegion.bottom = previewHeight;
            // At ROTATION_0 the axes are transposed: overlay top and bottom become frame left and
            // right. Overlay rect (140,420,940,1220) gives left 373, top 124, right 1084, bottom
            // 835.
            if (getWindowManagerRotation() == Surface.ROTATION_0) {
                mRecognizerRegion.left = (int) (fullRect.top * rateW);
                mRecognizerRegion.top = (int) (fullRect.left * rateH);
                mRecognizerRegion.right = (int) (fullRect.bottom * rateW);
                mRecognizerRegion.bottom = (int) (fullRect.right * rateH);
            } else if (getWindowManagerRotation() == Surface.ROTATION_90) {
                mRecognizerRegion.left = (int) (fullRect.left * rateH);
                mRecognizerRegion.top = (int) (fullRect.top * rateW);
                mRecognizerRegion.right = (int) (fullRect.right * rateH);
                mRecognizerRegion.bottom = (int) (fullRect.bottom * rateW);
            } else if (getWindowManagerRotation() == Surface.ROTATION_180) {
                mRecognizerRegion.left = (int) ((ga.getHeight() - fullRect.bottom) * rateW);
                mRecognizerRegion.top = (int) (fullRect.left * rateH);
                mRecognizerRegion.right = (int) ((ga.getHeight() - fullRect.top) * rateW);
                mRecognizerRegion.bottom = (int) (fullRect.right * rateH);
            } else {
                mRecognizerRegion.left = (int) (fullRect.left * rateH);
                mRecognizerRegion.top = (int) ((ga.getHeight() - fullRect.bottom) * rateW);
                mRecognizerRegion.right = (int) (fullRect.right * rateH);
                mRecognizerRegion.bottom = (int) ((ga.getHeight() - fullRect.top) * rateW);
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }


    /// touch handle
    private boolean handleTouch(GestureDetectorCompat gestureDetectorCompat, ScaleGestureDetector gestureDetector, View view, MotionEvent motionEvent) {
        // getAction is not masked, so pointer-down and pointer-up events with an index match
        // neither branch and leave the gesture state unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (gestureCallback != null) {
                gestureCallback.onGestureState(true);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (gestureCallback != null) {
                gestureCallback.onGestureState(false);
            }
        }

        // Every single-finger event, moves and lifts included, asks for autofocus and
        // auto-exposure at the touch point.
        if (motionEvent.getPointerCount() == 1 && cameraManager != null) {
            MeteringPoint meteringPoint = previewView.getMeteringPointFactory().createPoint(motionEvent.getX(), motionEvent.getY());
            FocusMeteringAction action = new FocusMeteringAction.Builder(meteringPoint, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE).build();
            cameraManager.focusAndMeter(action);
        }

        // Single-finger events go to the fling detector first and stop there only if it consumes
        // them.
        if (motionEvent.getPointerCount() == 1 && gestureDetectorCompat.onTouchEvent(motionEvent)) {
            return true;
        }
        // If no scale gesture is in progress after the first call, the same event is passed to the
        // scale detector again and its result replaces the first.
        boolean ret = gestureDetector.onTouchEvent(motionEvent);
        if (!gestureDetector.isInProgress()) {
            ret = gestureDetector.onTouchEvent(motionEvent);
        }
        if (ret) {
            return true;
        }
        // Unconsumed events fall back to performClick, whose result is returned.
        return view.performClick();
    }

    /**
     * Checks again under the lock and notifies only when processing was off, waking one waiting
     * analyzer.
     */
    public final void wakeProcessing() {
        synchronized (lock) {
            if (!processingEnabled) {
                processingEnabled = true;
                lock.notify();
            }
        }
    }

    public final void resetPreviewState() {
        if (TextUtils.isEmpty(osType)) {
            osType = Utils.getOsType();
        }
        // On the second OS type with a visible animation view the Lottie animation plays;
        // otherwise a visible overlay starts its sweep.
        if (!TextUtils.isEmpty(osType) && AppUtil.isSecondOsType(osType)
                && animationView != null && animationView.getVisibility() == VISIBLE) {
            animationView.playAnimation();
        } else {
            if (graphicOverlay != null && graphicOverlay.getVisibility() == View.VISIBLE) {
                graphicOverlay.startSweep();
            }
        }
        playAnimation = false;
        previewView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Also wakes the analyzer so a frame blocked in capture mode is not left waiting.
     */
    public synchronized void release() {
        if (null != captureCallback) {
            captureCallback.release();
        }
        BitmapPool.getInstance().clear();
        if (yuvBuffer != null) {
            // Dropping the buffer makes the next toYuvBuffer call allocate a new one.
            yuvBuffer.clear();
            yuvBuffer = null;
        }
        if (null != previewView) {
            previewView.setOnTouchListener(null);
            removeView(previewView);
        }
        wakeProcessing();
    }

    public final void notifyFillScroll(boolean pageUp) {
        // The callback field is read once into a local.
        PreviewCallback callback = previewCallback;
        if (callback != null) {
            callback.scrollMenuPage(pageUp);
        }
    }


    public static class FlingListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Weak so the gesture detector does not keep the view alive.
         */
        public final WeakReference<CameraSourcePreviewX> mwThis;

        public FlingListener(CameraSourcePreviewX that) {
            mwThis = new WeakReference<>(that);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            CameraSourcePreviewX thiz = mwThis.get();
            if (thiz == null) {
                return false;
            }
            float x1 = e1.getX();
            float x2 = e2.getX();
            // A fling counts only with more than 200 px of horizontal travel and a horizontal
            // speed above the vertical one. Leftward pages up: x1 = 600, x2 = 300 gives -300, so
            // notifyFillScroll(true).
            if ((Math.abs(x2 - x1) > 200) && (Math.abs(velocityX) > Math.abs(velocityY))) {
                if (x2 - x1 < 0) {
                    thiz.notifyFillScroll(true);
                } else {
                    thiz.notifyFillScroll(false);
                }
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public static class PreviewHandler extends Handler {

        public final WeakReference<CameraSourcePreviewX> mReference;

        public PreviewHandler(CameraSourcePreviewX that, Looper looper) {
            super(looper);
            mReference = new WeakReference<>(that);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is collected are dropped.
            CameraSourcePreviewX thiz = mReference.get();
            if (null == thiz) {
                return;
            }

            switch (msg.what) {
                // camera frames arrived while the gallery image is shown
                case 1:
                    // setGalleryPreview(null) also shows the overlay again.
                    thiz.setGalleryPreview(null);
                    thiz.galleryImageView.setVisibility(View.GONE);
                    break;
                // camera frames arrived while the start animation is pending
                case 2:
                    resetPreviewState(thiz);
                    break;
                default:
                    break;
            }
        }
    }

    public static void resetPreviewState(CameraSourcePreviewX that) {
        that.resetPreviewState();
    }

    public static class FrameAnalyzer implements ImageAnalysis.Analyzer {
        public final WeakReference<CameraSourcePreviewX> mwThis;
        /**
         * Points at the shared yuvBuffer array, not a copy.
         */
        public byte[] yuvData;
        public int frameWidth = 0;
        public int frameHeight = 0;

        public FrameAnalyzer(CameraSourcePreviewX that) {
            mwThis = new WeakReference<>(that);
            opt = new BitmapFactory.Options();
        }

        public Rect mRect;
        public BitmapFactory.Options opt;
        /**
         * Last full decoded frame; it goes back into BitmapPool after cropping, and startPreview
         * reads it as a placeholder.
         */
        public Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void analyze(@NonNull ImageProxy image) {
            CameraSourcePreviewX thiz = mwThis.get();

            if (thiz == null) {
                image.close();
                return;
            }

            // These messages are posted on every frame while the condition holds; the handler runs
            // them on the main looper.
            if (thiz.galleryImageView.getVisibility() == View.VISIBLE) {
                thiz.getPreviewHandler(thiz.context).sendEmptyMessage(1);
            }

            if (thiz.playAnimation) {
                thiz.getPreviewHandler(thiz.context).sendEmptyMessage(2);
            }

            // In capture mode this call blocks until wakeProcessing, and the image is not closed
            // while it waits. An interrupt is logged and the frame then goes on.
            if (!thiz.processingEnabled) {
                synchronized (thiz.lock) {
                    if (!thiz.processingEnabled) {
                        try {
                            thiz.lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A size mismatch or empty region drops the frame, adopts the frame size and
            // recomputes the regions. Example: default 1280x960 with 640x480 frames drops the
            // first frame only.
            frameWidth = image.getWidth();
            frameHeight = image.getHeight();
            if ((thiz.previewSize.getWidth() <= 0 || thiz.previewSize.getHeight() <= 0 || thiz.mRecognizerRegion.width() <= 0 || thiz.mRecognizerRegion.height() <= 0)
                    || thiz.previewSize.getWidth() != frameWidth
                    || thiz.previewSize.getHeight() != frameHeight) {
                VerboseLogger.logWarning("CameraSourcePreview", "mRecognizerRegion or mPreviewSize is abnormal");
                thiz.previewSize = new Size(frameWidth, frameHeight);
                thiz.refreshRects();
                image.close();
                return;
            }

            // transform frame data to bitmap
            // issue: sometimes this will throw OutOfMemoryError
            try {
                // The frame goes to NV21, then a quality-100 JPEG of the whole frame, then a
                // mutable Bitmap.
                yuvData = thiz.toYuvBuffer(image).array();
                if (yuvData.length <= 0) {
                    image.close();
                    return;
                }

                int previewWidth = thiz.previewSize.getWidth();
                int previewHeight = thiz.previewSize.getHeight();
                YuvImage yuvImage = new YuvImage(yuvData, ImageFormat.NV21, frameWidth, frameHeight, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (null == mRect) {
                    mRect = new Rect(0, 0, image.getWidth(), image.getHeight());
                }
                mRect.set(0, 0, image.getWidth(), image.getHeight());
                yuvImage.compressToJpeg(mRect, 100, baos);
                byte[] bytes = baos.toByteArray();
                IoUtils.closeQuietly(baos);

                opt = new BitmapFactory.Options();
                opt.inMutable = true;
                // A pooled bitmap of the preview size is reused as decode target when one is
                // available.
                Bitmap reuse = BitmapPool.getInstance().obtain(previewWidth, previewHeight, 1);
                if (reuse != null && !reuse.isRecycled()) {
                    opt.inBitmap = reuse;
                } else {
                    opt.inBitmap = null;
                }
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                // Cropped to the scan region and rotated by the display rotation.
                Bitmap croppedBitmap = AppUtil.cropRotate(bitmap,
                        thiz.mRecognizerRegion.left,
                        thiz.mRecognizerRegion.top,
                        thiz.mRecognizerRegion.width(),
                        thiz.mRecognizerRegion.height(),
                        thiz.getWindowManagerRotation());
                // The full bitmap goes back to the pool once cropped, so the next frame can decode
                // into it.
                BitmapPool.getInstance().put(bitmap);
                if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
                    dispatch(croppedBitmap, thiz);
                }
            } catch (OutOfMemoryError error) {
                Log.e("CameraSourcePreview", "analyze, OutOfMemoryError");
                image.close();
                return;
            }
            // The image is closed on every path, so the next frame can be delivered.
            image.close();
        }

        private void dispatch(Bitmap bitmap, CameraSourcePreviewX thiz) {
            try {
                // Nothing is sent without a processor, and a Throwable from the processor is
                // logged so analysis goes on.
                if (bitmap == null || bitmap.isRecycled() || thiz.frameProcessor == null) {
                    return;
                }
                thiz.getVisionImageProcessor().setBitmap(bitmap);
            } catch (Throwable tr) {
                Log.e("CameraSourcePreview", "Exception thrown from receiver.", tr);
            }
        }

        public byte[] getYuvData() {
            return yuvData;
        }
    }

    /**
     * Receives menu paging from horizontal flings; true means page up.
     */
    public interface PreviewCallback {
        void scrollMenuPage(boolean pageUp);
    }

    /**
     * Told true while a finger is down or moving and false on lift or cancel.
     */
    public interface GestureStateCallback {
        void onGestureState(boolean start);
    }
}
