/*
 * Blurs camera preview frames and fades the blurred image on a graphics overlay. blurPreviewFrame
 * turns an NV21 frame into a bitmap via JPEG, then blurs it with RenderEffect on API 31+ or
 * RenderScript below. It hands the result to the overlay and plays a fade-in followed by a
 * fade-out of the overlay's blur paint alpha. When that sequence ends or is cancelled, the overlay
 * recycles its blur bitmap, which is why a new frame cancels any running fade first.
 */
package app.log;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.HardwareRenderer;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.YuvImage;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.RequiresApi;

import com.transsion.scanningrecharger.view.widget.GraphicOverlay;

import java.io.ByteArrayOutputStream;

import android.view.animation.PathInterpolator;

public class BlurController {
    /**
     * The field is static yet reassigned by every constructor through setupAnimators, so all
     * instances share the most recently created curve object.
     */
    public static PathInterpolator interpolator;
    /**
     * Alpha moves between 155 and 255 of the 0–255 paint range. The fade-in gets 175 ms and the
     * eased curve, while the fade-out keeps the ValueAnimator defaults.
     */
    public ValueAnimator fadeInAnimator = ValueAnimator.ofInt(155, 255);
    public ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 155);
    public AnimatorSet animatorSet = new AnimatorSet();
    public GraphicOverlay overlay;
    public BlurController(GraphicOverlay overlay, Context ctx) {
        this.overlay = overlay;
        setupAnimators();
    }
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // RenderEffect needs API 31. Older releases take the RenderScript path, which also
        // downsizes the image and recycles the input.
        if (Build.VERSION.SDK_INT >= 31) {
            return blurWithRenderEffect(bitmap, radius);
        }
        return blurWithRenderScript(context, bitmap, radius);
    }
    @RequiresApi(api = 31)
    public static Bitmap blurWithRenderEffect(Bitmap bitmap, float radius) {
        ImageReader imageReader = ImageReader.newInstance(bitmap.getWidth(),
                bitmap.getHeight(), 1, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        HardwareRenderer hardwareRenderer = new HardwareRenderer();
        final RenderNode content = new RenderNode("RenderEffect");
        // The renderer draws the content node into the reader's surface, and the node is sized to
        // the whole bitmap so every pixel is blurred.
        hardwareRenderer.setSurface(imageReader.getSurface());
        hardwareRenderer.setContentRoot(content);
        content.setPosition(0, 0,imageReader.getWidth(), imageReader.getHeight());
        RenderEffect target = RenderEffect.createBlurEffect(radius, radius,
                Shader.TileMode.MIRROR);
        content.setRenderEffect(target);
        RecordingCanvas canvas = content.beginRecording();
        canvas.drawBitmap(bitmap, 0, 0, null);
        content.endRecording();
        HardwareRenderer.FrameRenderRequest renderRequest = hardwareRenderer.createRenderRequest();
        // Waiting for present makes sure the frame has reached the reader before acquireNextImage,
        // otherwise no image may be available yet.
        renderRequest.setWaitForPresent(true);
        renderRequest.syncAndDraw();
        Image image = imageReader.acquireNextImage();
        // Each failure path releases the renderer and the reader before returning null.
        if (image == null) {
            hardwareRenderer.destroy();
            imageReader.close();
            return null;
        }
        HardwareBuffer graphicBuffer = image.getHardwareBuffer();
        if (graphicBuffer == null) {
            image.close();
            hardwareRenderer.destroy();
            imageReader.close();
            return null;
        }
        // The wrapped bitmap is hardware-backed, so it cannot be drawn into or read pixel by pixel
        // in software.
        Bitmap blurredBitmap = Bitmap.wrapHardwareBuffer(graphicBuffer, null);
        graphicBuffer.close();
        image.close();
        hardwareRenderer.destroy();
        imageReader.close();
        return blurredBitmap;
    }
    public static Bitmap blurWithRenderScript(Context context, Bitmap input, float radius) {
        // Scales to 30% before blurring, which cuts the work and widens the apparent blur. A
        // 1080×1920 frame becomes 324×576, and the result is returned at that reduced size.
        final float scaleFactor = 0.3f;
        final int width = Math.round(input.getWidth() * scaleFactor);
        final int height = Math.round(input.getHeight() * scaleFactor);
        final Bitmap scaleBitmap = Bitmap.createScaledBitmap(input, width, height, false);
        final Bitmap outputBitmap = Bitmap.createBitmap(scaleBitmap);
        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur intrinsicBlur =
                ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, scaleBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur only accepts radii above 0 and up to 25; this class passes 20.
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The input is recycled here, so callers must not touch it afterwards; the RenderEffect
        // path leaves the input intact.
        input.recycle();
        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            scaleBitmap.recycle();
        }
        // All RenderScript objects are released before returning, so none outlive one call.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }
    private void applyAlphaIn(ValueAnimator animation) {
        // The animated value is an Integer because both animators were built with ofInt.
        int curVal = (Integer) animation.getAnimatedValue();
        this.overlay.setBlurePaintAlpha(curVal);
    }
    private void applyAlphaOut(ValueAnimator animation) {
        int curVal = (Integer) animation.getAnimatedValue();
        this.overlay.setBlurePaintAlpha(curVal);
    }
    public final void setupAnimators() {
        // These cubic Bézier control points give an ease-in-out curve.
        interpolator = new PathInterpolator(0.33f, 0.0f, 0.66f, 1.0f);
        this.fadeInAnimator.setInterpolator(this.interpolator);
        this.fadeInAnimator.setDuration(175);
        this.fadeInAnimator.addUpdateListener(anim -> applyAlphaIn(anim));
        this.fadeOutAnimator.addUpdateListener(anim -> applyAlphaOut(anim));
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both ending and cancelling release the overlay's blur bitmap, so nothing is kept
                // once the fade is over.
                BlurController.this.overlay.recycleBlurBitmap();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                BlurController.this.overlay.recycleBlurBitmap();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    public void blurPreviewFrame(byte[] data, int width,  int height) {
        ByteArrayOutputStream bos;
        if (data == null) {
            return;
        }
        // Cancelling fires onAnimationCancel, which recycles the previous blur bitmap before the
        // new one is installed.
        if (this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        data = YuvRotator.rotateNv21(data, width, height);
        // After rotation the frame is treated as height wide and width tall, so both the YuvImage
        // and the JPEG rectangle swap the two dimensions.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, height, width, null);
        bos = new ByteArrayOutputStream();
        // JPEG compression serves as the NV21-to-RGB route; decodeByteArray then yields a software
        // bitmap, which both blur paths can read.
        image.compressToJpeg(new Rect(0, 0, height, width), 100, bos);
        byte[] array = bos.toByteArray();
        Bitmap mScanBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        Bitmap blurBitmap = blurBitmap(overlay.getContext(), mScanBitmap, 20);
        IoUtils.closeQuietly(bos);
        // The RenderEffect path can return null; in that case the fade sequence still starts
        // without a new bitmap.
        if (null != blurBitmap) {
            this.overlay.setBlurBitmap(blurBitmap);
        }
        // The same set is reconfigured and restarted for every frame, always playing the fade-in
        // and then the fade-out.
        this.animatorSet.playSequentially(fadeInAnimator, fadeOutAnimator);
        this.animatorSet.start();
    }
}
