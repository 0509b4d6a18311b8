/*
 * Draws a scanning overlay over a camera view: a frame image with four corner images, a tip text
 * under it and, on first or third OS types, a tinted background and a moving cursor line. setMode
 * picks the corner, cursor and text resources and the frame's vertical offset for a mode, and
 * layoutRects turns the offsets and image sizes into one target rect per mode plus mainRect for
 * the current mode. onDraw keeps itself running by posting a delayed redraw of the frame region.
 * When the mode differs from lastState, it starts two ValueAnimators that move the top-left and
 * bottom-right corners (curLeft, curTop, curRight, curBottom) from the old mode's rect to the new
 * one. The tip text and sweep line are drawn only once the corners rest on the current mode's
 * rect, and an optional blur image is drawn beneath an offscreen layer that holds the frame.
 */
package com.transsion.scanningrecharger.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.log.AppUtil;
import app.scanner.core.FeatureFlags;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.R;
import com.transsion.widgetslib.util.OSScreenDensityAdapter;
import com.transsion.widgetslib.util.Utils;

import android.view.animation.PathInterpolator;

import geometry.Vector2;

import java.lang.reflect.Method;

public class GraphicOverlay extends View {
    /**
     * Length in milliseconds of each corner animator started by animateTopLeft and
     * animateBottomRight.
     */
    private static final long ANIM_DURATION = 350L;
    /**
     * Frame interval threshold for the sweep: if at least this many milliseconds passed since the
     * last onDraw, the line advances SWEEP_LINE_Y_STEP or SWEEP_LINE_X_STEP pixels, otherwise only
     * 3.
     */
    private static final long FRAME_LIMIT_MS = 15L;
    /**
     * Starting sweep offsets in pixels from the frame's top (vertical sweep) or left (horizontal
     * sweep), restored after each pass and in setMode.
     */
    private static final int INITIAL_SWEEP_Y = 50;
    private static final int INITIAL_SWEEP_X = 60;
    /**
     * Alpha change per drawn frame while the sweep line fades in or out; from 0 it reaches 255 in
     * 13 frames (12 steps to 240, then clamped).
     */
    private static final int SWEEP_PAINT_ALPHA_STEP = 20;
    private static final int SWEEP_LINE_Y_STEP = 6;
    private static final int SWEEP_LINE_X_STEP = 6;

    /**
     * Cursor image for the sweep line; setMode recycles and replaces it.
     */
    public Bitmap scanLineBitmap;
    /**
     * Corner image of the current mode, whose size fixes mainRect's size. setMode recycles it,
     * which is why cornerBitmapZero holds a separate decode of the same mode 0 resource for
     * layoutRects.
     */
    public Bitmap cornerBitmap;
    /**
     * Per-mode corner images, used only for their sizes when layoutRects builds rectStateZero,
     * rectStateTwo and rectStateThree.
     */
    public Bitmap cornerBitmapZero;
    public Bitmap cornerBitmapTwo;
    public Bitmap cornerBitmapThree;
    /**
     * Frame images stretched over the animated rect; frameBitmapTwo and frameBitmapThree are
     * loaded only on non-second OS types, where onDraw picks the frame by mode.
     */
    public Bitmap frameBitmap;
    public Bitmap frameBitmapTwo;
    public Bitmap frameBitmapThree;
    /**
     * Corner pieces drawn at the four corners of the animated rect; the top-left size also sets
     * the sweep fade limits.
     */
    public Bitmap cornerTopLeftBitmap;
    public Bitmap cornerBottomLeftBitmap;
    public Bitmap cornerTopRightBitmap;
    public Bitmap cornerBottomRightBitmap;

    /**
     * Rect of the current mode, centred horizontally at yOffset; it is also the clip for the sweep
     * and the region redrawn each frame.
     */
    public final Rect mainRect = new Rect();
    /**
     * Target rect for each mode in view coordinates, rebuilt by layoutRects.
     */
    public final Rect rectStateZero = new Rect();
    public final Rect rectStateTwo = new Rect();
    public final Rect rectStateThree = new Rect();
    /**
     * Reused by onDraw to hold the animated corners before the frame is drawn.
     */
    public Rect currentRect = new Rect(0, 0, 0, 0);
    public final Paint strokePaint;
    public final Paint sweepPaint;
    public final Paint backgroundPaint;
    public final TextPaint textPaint;
    /**
     * Copy of mainRect taken whenever mainRect is rebuilt; sweep positions and fade limits are
     * measured inside it.
     */
    public final Rect invalidRect = new Rect();

    /**
     * Mode whose rect the frame last settled on; -1 until the first settled draw, so the first
     * draw does not animate.
     */
    public int lastState = -1;
    /**
     * Top of mainRect in view coordinates: the current mode's offset minus topInset.
     */
    public int yOffset = 0;
    /**
     * Per-mode offsets measured from the parent's top, before topInset is subtracted.
     */
    public int offsetStateZero = 0;
    public int offsetStateTwo = 0;
    public int offsetStateThree = 0;
    /**
     * Sweep line position in pixels inside invalidRect, and its alpha, shared by both sweep
     * directions.
     */
    public int sweepX = INITIAL_SWEEP_X;
    public int sweepY = INITIAL_SWEEP_Y;
    public int sweepAlpha = 255;
    /**
     * Set by startSweep and cleared by stopSweep; onDraw draws and advances the line only while it
     * is true.
     */
    public boolean sweeping = false;

    // 0: scan, 2: recharge, 3: drug, 4: file scanning
    public int mode = 0;
    /**
     * String shown under the frame, chosen per mode in setMode.
     */
    public int textResId = R.string.drug_detection_tips;
    public String osType = "";
    /**
     * Time at the end of the previous onDraw, used to choose the sweep step size.
     */
    public long lastFrameTime;
    /**
     * True when the corners rest on the current mode's rect; onDraw draws the text and sweep only
     * then.
     */
    public boolean stateSettled = true;
    /**
     * True once corner animators have been started for the current mode change, so onDraw does not
     * start them again each frame; setMode clears it.
     */
    public boolean transitioning = false;
    /**
     * Cubic easing curve with control points (0.2, 0) and (0.1, 1), shared by both corner
     * animators.
     */
    public PathInterpolator animInterpolator;
    /**
     * Sweep positions past which the line fades out: the frame size minus the top-left corner
     * size. They are computed only on first or third OS types.
     */
    public int maxSweepY = 0;
    public int maxSweepX = 0;

    /**
     * View size from the last layoutRects, and the size from the last onSizeChanged, which
     * refreshLayout reuses.
     */
    public int viewWidth, viewHeight;
    public int lastWidth, lastHeight;
    /**
     * Whole-view rect used as the target for the blur image and as the bounds of the offscreen
     * layer.
     */
    public RectF viewRect = new RectF();
    /**
     * Optional image drawn under the frame; getUseXfMode is true only while it is set and not
     * recycled.
     */
    public Bitmap blurBitmap;
    /**
     * SRC mode makes the frame and corners replace destination pixels, alpha included, so their
     * transparent areas clear the tinted background fill beneath them.
     */
    public final PorterDuffXfermode srcXfermode;
    /**
     * Alpha for blurPaint, applied at each onDraw; it starts at 0, so the blur stays invisible
     * until setBlurePaintAlpha raises it.
     */
    public int blurPaintAlpha = 0;

    /**
     * Last points delivered by the two corner animators.
     */
    public Vector2 topLeftPoint;
    public Vector2 bottomRightPoint;
    public int curTop, curBottom, curLeft, curRight;
    public final Context context;
    public final Paint blurPaint;
    /**
     * Top of this view in its parent, from onLayout; it is subtracted from every offset to get
     * view coordinates.
     */
    public int topInset = 0;

    /**
     * Builds the paints, loads the image set for the OS type and computes a first yOffset;
     * topInset is still 0 here, so onLayout corrects yOffset later.
     */
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Renders the view into a hardware-backed layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        this.context = context;
        osType = Utils.getOsType();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(3);

        sweepPaint = new Paint();
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setColor(Color.WHITE);
        sweepPaint.setStrokeWidth(3);
        sweepPaint.setAlpha(255);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.color_886295f7));
        backgroundPaint.setStyle(Paint.Style.FILL);

        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setColor(context.getResources().getColor(R.color.color_886295f7));
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setAlpha(blurPaintAlpha);

        textPaint = new TextPaint();
        textPaint.setColor(context.getColor(R.color.color_883b50df));
        textPaint.setTextSize(spToPx(context, 14));
        // On Android 12 and above, applies the system font weight adjustment to the tip text: the
        // adjustment is added to the normal weight 400, so an adjustment of 300 gives weight 700.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int mode = context.getResources().getConfiguration().fontWeightAdjustment;
            if (mode != 0 && mode != android.content.res.Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED) {
                int weight = mode + 400;
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
            }
        }
        textPaint.setAntiAlias(true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GraphicOverlay, 0, 0);
        // The frame starts at the mode 0 offset because mode starts at 0.
        yOffset = (int) context.getResources().getDimension(R.dimen.camera_offset) - topInset;
        attributes.recycle();

        scanLineBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.drug_cursor_normal);
        // Offsets for modes 0, 2 and 3, truncated to whole pixels; setOffsets can replace them.
        offsetStateZero = (int) context.getResources().getDimension(R.dimen.camera_offset);
        offsetStateTwo = (int) context.getResources().getDimension(R.dimen.camera_recharge_offset);
        offsetStateThree = (int) context.getResources().getDimension(R.dimen.camera_drug_offset);
        // Second OS types use one frame image for every mode, so only frameBitmap is loaded; other
        // types load one frame per mode.
        if (AppUtil.isSecondOsType(osType)){
            cornerBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_first);
            cornerBitmapZero = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_first);
            cornerBitmapTwo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_second);
            cornerBitmapThree = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_third);
            frameBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_normal_frame_view);
            cornerTopLeftBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_top_left);
            cornerBottomLeftBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_bottom_left);
            cornerTopRightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_top_right);
            cornerBottomRightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_bottom_right);
        } else {
            cornerBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner);
            cornerBitmapZero = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner);
            cornerBitmapTwo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_second_other);
            cornerBitmapThree = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.common_corner_third_other);
            frameBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_normal_frame);
            frameBitmapTwo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_normal_frame_second);
            frameBitmapThree = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_normal_frame_third);
            cornerTopLeftBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_top_left_other);
            cornerBottomLeftBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_bottom_left_other);
            cornerTopRightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_top_right_other);
            cornerBottomRightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.res_cursor_bottom_right_other);
        }

        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        animInterpolator = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    }

    // Lets the density adapter update the resources through reflection when enabled.
    private void setUpdResource(Resources res) {
        if (FeatureFlags.enabled) {
            try {
                OSScreenDensityAdapter adapter = OSScreenDensityAdapter.INSTANCE;
                // Any reflection failure, such as the method not being found or the call throwing,
                // is caught and printed, so the resource lookup still returns.
                Method updResourceClass = OSScreenDensityAdapter.class.getDeclaredMethod("updResource", Context.class);
                updResourceClass.invoke(adapter, getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Resources getResources() {
        // Each lookup through this view's getResources first runs the adapter update, then returns
        // the superclass's resources.
        setUpdResource(super.getResources());
        return super.getResources();
    }

    /**
     * True while a usable blur image is set; onDraw then draws it and wraps the frame in an
     * offscreen layer.
     */
    public boolean getUseXfMode() {
        return blurBitmap != null && !blurBitmap.isRecycled();
    }

    // Reports the chosen mode, then swaps the cursor and corner bitmaps for it.
    public void setMode(int mode) {
        if (mode == 0) {
            MarkPointUtil.reportEvent("scan_count", AppUtil.buildOsVersionBundle(), 399960000002L);
        } else if (mode == 2) {
            MarkPointUtil.reportEvent("recharge_count", AppUtil.buildOsVersionBundle(), 399960000005L);
        } else if (mode == 3) {
            MarkPointUtil.reportEvent("drug_count", AppUtil.buildOsVersionBundle(), 399960000013L);
        } else if (mode == 4) {
            MarkPointUtil.reportEvent("file_scanning_cl", AppUtil.buildOsVersionBundle(), 399960000030L);
        }

        // The event is reported even when the mode is unchanged; only then does the method return,
        // keeping bitmaps, rects and sweep state.
        if (this.mode == mode) return;

        // Clearing transitioning lets the next onDraw start the corner animators from lastState's
        // rect to this mode's rect, and alpha 0 makes the sweep fade in again.
        transitioning = false;
        sweepAlpha = 0;
        this.mode = mode;

        int drawableRes;
        int cornerRes;

        switch (mode) {
            case 0:
                // Each case sets the new frame top, a corner image decoded from the same resource
                // that layoutRects sized this mode's target rect with, and the tip text. It then
                // reuses drawableRes for the cursor image.
                yOffset = offsetStateZero - topInset;
                drawableRes = AppUtil.isSecondOsType(osType) ? R.drawable.common_corner_first : R.drawable.common_corner;
                cornerRes = drawableRes;
                textResId = R.string.drug_detection_tips;
                drawableRes = R.drawable.drug_cursor_normal;
                break;
            case 2:
                yOffset = offsetStateTwo - topInset;
                drawableRes = AppUtil.isSecondOsType(osType) ? R.drawable.common_corner_second : R.drawable.common_corner_second_other;
                cornerRes = drawableRes;
                textResId = R.string.recharge_detection_tips;
                drawableRes = R.drawable.drug_cursor_recharge;
                break;
            case 3:
                yOffset = offsetStateThree - topInset;
                drawableRes = AppUtil.isSecondOsType(osType) ? R.drawable.common_corner_third : R.drawable.common_corner_third_other;
                cornerRes = drawableRes;
                textResId = R.string.drug_detection_tips_other;
                drawableRes = R.drawable.drug_cursor_other;
                break;
            // Mode 4 keeps the old bitmaps, rects and yOffset; only mode and the fields reset
            // above change.
            case 4:
                return;
            default:
                drawableRes = -1;
                cornerRes = -1;
        }

        // The old bitmaps are recycled before their fields are replaced, so any other holder of
        // the old references must not draw them.
        scanLineBitmap.recycle();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        scanLineBitmap = bitmap;
        cornerBitmap.recycle();
        cornerBitmap = BitmapFactory.decodeResource(context.getResources(), cornerRes);
        // mainRect is centred horizontally: with viewWidth 1080 and a corner 800 wide, left is 140
        // and right 940. Its top is the new yOffset, so it matches the target rect layoutRects
        // built for this mode.
        mainRect.left = (viewWidth - cornerBitmap.getWidth()) / 2;
        mainRect.top = yOffset;
        mainRect.right = mainRect.left + cornerBitmap.getWidth();
        mainRect.bottom = mainRect.top + cornerBitmap.getHeight();
        invalidRect.set(mainRect);
        if (AppUtil.isFirstOrThirdOsType(osType)) {
            maxSweepY = invalidRect.height() - cornerTopLeftBitmap.getHeight();
            maxSweepX = invalidRect.width() - cornerTopLeftBitmap.getWidth();
        }
        invalidate(mainRect);

        // The sweep restarts from its initial offsets inside the new frame.
        sweepX = INITIAL_SWEEP_X;
        sweepY = INITIAL_SWEEP_Y;
    }

    /**
     * Exact integer match of the animated corners with a mode's rect. This holds at the end of an
     * animation because the evaluator returns the end point at fraction 1 and Math.round leaves
     * whole values unchanged.
     */
    public boolean isAtStateZero() {
        return curLeft == rectStateZero.left && curTop == rectStateZero.top
                && curRight == rectStateZero.right && curBottom == rectStateZero.bottom;
    }

    public boolean isAtStateThree() {
        return curLeft == rectStateThree.left && curTop == rectStateThree.top
                && curRight == rectStateThree.right && curBottom == rectStateThree.bottom;
    }

    public boolean isAtStateTwo() {
        return curLeft == rectStateTwo.left && curTop == rectStateTwo.top
                && curRight == rectStateTwo.right && curBottom == rectStateTwo.bottom;
    }

    /**
     * Recycling and dropping the blur image turns off the blur and the layer in onDraw; nothing
     * happens when none is set or it is already recycled.
     */
    public void recycleBlurBitmap() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Stores new offsets and the current top; the mode rects and mainRect change only at the next
     * layoutRects, from onLayout, onSizeChanged or refreshLayout.
     */
    public void setOffsets(int zero, int two, int three, int current) {
        offsetStateZero = zero;
        offsetStateTwo = two;
        offsetStateThree = three;
        yOffset = current - topInset;
    }

    /**
     * Each call ends by posting a redraw of the frame region 10 ms later, so drawing runs
     * continuously. The order per frame is blur and layer, background and frame with corners,
     * layer restore, transition handling, then text and sweep once settled.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = 0;

        // The blur is drawn straight onto the canvas, then a full-opacity layer over the whole
        // view collects the background and frame, so the SRC drawing below affects only that layer
        // and not the blur.
        if (getUseXfMode()) {
            blurPaint.setAlpha(blurPaintAlpha);
            canvas.drawBitmap(blurBitmap, null, viewRect, blurPaint);
            saveCount = canvas.saveLayerAlpha(viewRect, 0xFF);
        }

        // Mode 4 draws no frame of its own and only keeps the redraw loop going.
        if (mode == 4) {
            postInvalidateDelayed(10L, invalidRect.left, mainRect.top, mainRect.right, mainRect.bottom);
            return;
        }

        // First and third OS types tint the whole view; the frame drawn next clears its own
        // transparent parts.
        if (AppUtil.isFirstOrThirdOsType(osType)){
            canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
        }
        currentRect.set(curLeft, curTop, curRight, curBottom);
        strokePaint.setXfermode(srcXfermode);

        // Second OS types stretch the same frame image in every mode; the others pick it by mode.
        if (AppUtil.isSecondOsType(osType)) {
            canvas.drawBitmap(frameBitmap, null, currentRect, strokePaint);
        } else if (mode == 0) {
            canvas.drawBitmap(frameBitmap, null, currentRect, strokePaint);
        } else if (mode == 2) {
            canvas.drawBitmap(frameBitmapTwo, null, currentRect, strokePaint);
        } else if (mode == 3) {
            canvas.drawBitmap(frameBitmapThree, null, currentRect, strokePaint);
        }
        // Each corner is aligned to its own corner of the animated rect.
        canvas.drawBitmap(cornerTopLeftBitmap, curLeft, curTop, strokePaint);
        canvas.drawBitmap(cornerBottomLeftBitmap, curLeft, curBottom - cornerBottomLeftBitmap.getHeight(), strokePaint);
        canvas.drawBitmap(cornerTopRightBitmap, curRight - cornerTopRightBitmap.getWidth(), curTop, strokePaint);
        canvas.drawBitmap(cornerBottomRightBitmap, curRight - cornerTopRightBitmap.getWidth(),
                curBottom - cornerBottomRightBitmap.getHeight(), strokePaint);

        // Composites the layer holding the tint and frame over the blur; saveCount stays 0 when no
        // layer was saved.
        if (getUseXfMode() && saveCount != 0) {
            canvas.restoreToCount(saveCount);
        }

        // Animate the frame from the previous mode's rect to the current one.
        if (mode == 0) {
            // For a change from another of modes 0, 2 and 3, the corners stay unsettled until they
            // match this mode's rect. The animators start once per change because transitioning
            // stays true until setMode clears it. Any other lastState, including -1, 4 or this
            // same mode, counts as settled at once.
            stateSettled = false;
            if (lastState == 2) {
                if (!transitioning) {
                    animateTopLeft(rectStateTwo.left, rectStateTwo.top,
                            rectStateZero.left, rectStateZero.top);
                    animateBottomRight(rectStateTwo.right, rectStateTwo.bottom,
                            rectStateZero.right, rectStateZero.bottom);
                }
                if (isAtStateZero()) {
                    stateSettled = true;
                }
            } else if (lastState == 3) {
                if (!transitioning) {
                    animateTopLeft(rectStateThree.left, rectStateThree.top,
                            rectStateZero.left, rectStateZero.top);
                    animateBottomRight(rectStateThree.right, rectStateThree.bottom,
                            rectStateZero.right, rectStateZero.bottom);
                }
                if (isAtStateZero()) {
                    stateSettled = true;
                }
            } else {
                stateSettled = true;
            }
        } else if (mode == 2) {
            stateSettled = false;
            if (lastState == 0) {
                if (!transitioning) {
                    animateTopLeft(rectStateZero.left, rectStateZero.top,
                            rectStateTwo.left, rectStateTwo.top);
                    animateBottomRight(rectStateZero.right, rectStateZero.bottom,
                            rectStateTwo.right, rectStateTwo.bottom);
                }
                if (isAtStateTwo()) {
                    stateSettled = true;
                }
            } else if (lastState == 3) {
                if (!transitioning) {
                    animateTopLeft(rectStateThree.left, rectStateThree.top,
                            rectStateTwo.left, rectStateTwo.top);
                    animateBottomRight(rectStateThree.right, rectStateThree.bottom,
                            rectStateTwo.right, rectStateTwo.bottom);
                }
                if (isAtStateTwo()) {
                    stateSettled = true;
                }
            } else {
                stateSettled = true;
            }
        } else if (mode == 3) {
            stateSettled = false;
            if (lastState == 0) {
                if (!transitioning) {
                    animateTopLeft(rectStateZero.left, rectStateZero.top,
                            rectStateThree.left, rectStateThree.top);
                    animateBottomRight(rectStateZero.right, rectStateZero.bottom,
                            rectStateThree.right, rectStateThree.bottom);
                }
                if (isAtStateThree()) {
                    stateSettled = true;
                }
            } else if (lastState == 2) {
                if (!transitioning) {
                    animateTopLeft(rectStateTwo.left, rectStateTwo.top,
                            rectStateThree.left, rectStateThree.top);
                    animateBottomRight(rectStateTwo.right, rectStateTwo.bottom,
                            rectStateThree.right, rectStateThree.bottom);
                }
                if (isAtStateThree()) {
                    stateSettled = true;
                }
            } else {
                stateSettled = true;
            }
        }

        // strokePaint goes back to normal blending after the frame.
        strokePaint.setXfermode(null);
        // The saved state is restored after the text, so the translation does not move the sweep.
        canvas.save();
        // Settling adopts the mode as lastState. If the corners still differ from its rect, they
        // animate from where they are to that rect.
        if (stateSettled) {
            if (lastState != mode) {
                lastState = mode;
            }
            if (lastState == 0 && !isAtStateZero()) {
                stateSettled = false;
                animateTopLeft(curLeft, curTop, rectStateZero.left, rectStateZero.top);
                animateBottomRight(curRight, curBottom, rectStateZero.right, rectStateZero.bottom);
            } else if (lastState == 2 && !isAtStateTwo()) {
                stateSettled = false;
                animateTopLeft(curLeft, curTop, rectStateTwo.left, rectStateTwo.top);
                animateBottomRight(curRight, curBottom, rectStateTwo.right, rectStateTwo.bottom);
            } else if (lastState == 3 && !isAtStateThree()) {
                stateSettled = false;
                animateTopLeft(curLeft, curTop, rectStateThree.left, rectStateThree.top);
                animateBottomRight(curRight, curBottom, rectStateThree.right, rectStateThree.bottom);
            }

            String tips = context.getResources().getString(textResId);
            // The text is wrapped to 90% of the corner image's width and centred: for an 800-pixel
            // corner the layout is 720 wide and sits 180 pixels in from each side of a 1080-pixel
            // view. It starts below the frame by the status bar dimension.
            int layoutWidth = (int) (cornerBitmap.getWidth() * 0.9);
            canvas.translate((viewWidth - layoutWidth) / 2,
                    yOffset + currentRect.height() +
                            context.getResources().getDimensionPixelSize(R.dimen.y_offset_status_bar));
            StaticLayout.Builder.obtain(tips, 0, tips.length(), textPaint, layoutWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(1.0f, 1.2f)
                    .build()
                    .draw(canvas);
            canvas.restore();
            // The clip is not saved, so it lasts for the rest of this draw and keeps the sweep
            // inside mainRect.
            canvas.clipRect(mainRect);
            if (sweeping) {
                if (mode == 0) {
                    // Vertical sweep line, fading in and out near the bottom.
                    if (AppUtil.isFirstOrThirdOsType(osType)){
                        // The cursor's bottom edge sits sweepY pixels below the frame top, so the
                        // line slides in from above the frame.
                        canvas.drawBitmap(scanLineBitmap, invalidRect.left,
                                invalidRect.top - scanLineBitmap.getHeight() + sweepY, sweepPaint);
                        // Advance 6 pixels if the last frame took at least 15 ms, else 3.
                        int stepY = System.currentTimeMillis() - lastFrameTime >= FRAME_LIMIT_MS
                                ? SWEEP_LINE_Y_STEP : 3;
                        sweepY += stepY;

                        // Fade in while below maxSweepY, fade out past it, and restart the pass
                        // once past the frame height. With a 600-pixel frame and a 60-pixel
                        // top-left corner, maxSweepY is 540: fade-out starts past 540, and the
                        // line restarts at 50 with alpha 0 once beyond 600.
                        if (sweepAlpha < 255 && sweepY < maxSweepY) {
                            sweepAlpha += SWEEP_PAINT_ALPHA_STEP;
                            sweepAlpha = Math.min(sweepAlpha, 255);
                            sweepPaint.setAlpha(sweepAlpha);
                        }
                        if (sweepY > maxSweepY) {
                            sweepAlpha -= SWEEP_PAINT_ALPHA_STEP;
                            sweepAlpha = Math.max(sweepAlpha, 0);
                            sweepPaint.setAlpha(sweepAlpha);
                        }
                        if (sweepY > invalidRect.height()) {
                            sweepY = INITIAL_SWEEP_Y;
                            sweepAlpha = 0;
                        }
                    }
                } else {
                    // Horizontal sweep line, fading in and out near the right edge.
                    if (AppUtil.isFirstOrThirdOsType(osType)){
                        // Same scheme along x: the cursor's right edge is sweepX pixels right of
                        // the frame's left edge, and the limits are maxSweepX and the frame width.
                        canvas.drawBitmap(scanLineBitmap, invalidRect.left - scanLineBitmap.getWidth() + sweepX,
                                invalidRect.top, sweepPaint);
                        int stepX = System.currentTimeMillis() - lastFrameTime >= FRAME_LIMIT_MS
                                ? SWEEP_LINE_X_STEP : 3;
                        sweepX += stepX;

                        if (sweepAlpha < 255 && sweepX < maxSweepX) {
                            sweepAlpha += SWEEP_PAINT_ALPHA_STEP;
                            sweepAlpha = Math.min(sweepAlpha, 255);
                            sweepPaint.setAlpha(sweepAlpha);
                        }
                        if (sweepX > maxSweepX) {
                            sweepAlpha -= SWEEP_PAINT_ALPHA_STEP;
                            sweepAlpha = Math.max(sweepAlpha, 0);
                            sweepPaint.setAlpha(sweepAlpha);
                        }
                        if (sweepX > invalidRect.width()) {
                            sweepX = INITIAL_SWEEP_X;
                            sweepAlpha = 0;
                        }
                    }
                }
            }
        }

        // Recorded for the next frame's step choice; the delayed invalidate keeps the sweep and
        // the settle checks advancing without outside calls.
        lastFrameTime = System.currentTimeMillis();
        postInvalidateDelayed(10L, invalidRect.left, mainRect.top, mainRect.right, mainRect.bottom);
    }

    /**
     * Converts the current mode's offset from parent coordinates into view coordinates: an offset
     * of 300 with the view's top at 100 gives yOffset 200. Mode 4 and unknown modes use the mode 0
     * offset. Every rect is then rebuilt for the laid-out size.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.topInset = t;
        int oriOffset;
        if (mode == 2) {
            oriOffset = offsetStateTwo;
        } else if (mode == 3) {
            oriOffset = offsetStateThree;
        } else {
            oriOffset = offsetStateZero;
        }
        yOffset =  oriOffset - t;
        layoutRects(r - l, b - t);
    }

    /**
     * Records the size for refreshLayout and rebuilds the rects.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lastWidth = w;
        lastHeight = h;
        layoutRects(w, h);
    }

    /**
     * Rebuilds the view rect, mainRect and the three mode rects, each centred horizontally at its
     * offset, and snaps the animated corners to mainRect. Corners being animated jump here until
     * their animator next writes them.
     */
    public final void layoutRects(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        viewRect.left = 0;
        viewRect.right = w;
        viewRect.top = 0;
        viewRect.bottom = h;

        mainRect.left = (w - cornerBitmap.getWidth()) / 2;
        mainRect.top = yOffset;
        mainRect.right = mainRect.left + cornerBitmap.getWidth();
        mainRect.bottom = mainRect.top + cornerBitmap.getHeight();
        invalidRect.set(mainRect);

        rectStateZero.left = (w - cornerBitmapZero.getWidth()) / 2;
        rectStateZero.top = offsetStateZero - topInset;
        rectStateZero.right = rectStateZero.left + cornerBitmapZero.getWidth();
        rectStateZero.bottom = rectStateZero.top + cornerBitmapZero.getHeight();

        rectStateTwo.left = (w - cornerBitmapTwo.getWidth()) / 2;
        rectStateTwo.top = offsetStateTwo - topInset;
        rectStateTwo.right = rectStateTwo.left + cornerBitmapTwo.getWidth();
        rectStateTwo.bottom = rectStateTwo.top + cornerBitmapTwo.getHeight();

        rectStateThree.left = (w - cornerBitmapThree.getWidth()) / 2;
        rectStateThree.top = offsetStateThree - topInset;
        rectStateThree.right = rectStateThree.left + cornerBitmapThree.getWidth();
        rectStateThree.bottom = rectStateThree.top + cornerBitmapThree.getHeight();

        curLeft = mainRect.left;
        curTop = mainRect.top;
        curRight = mainRect.right;
        curBottom = mainRect.bottom;
        // Fade limits follow the new frame size, only on first or third OS types, which are the
        // ones that draw a sweep.
        if (AppUtil.isFirstOrThirdOsType(osType)){
            maxSweepY = invalidRect.height() - cornerTopLeftBitmap.getHeight();
            maxSweepX = invalidRect.width() - cornerTopLeftBitmap.getWidth();
        }
    }

    /**
     * Reruns layoutRects with the size from the last onSizeChanged, for example after setOffsets;
     * before any size change both values are 0.
     */
    public void refreshLayout() {
        layoutRects(lastWidth, lastHeight);
    }

    /**
     * Scales by the display's scaledDensity and rounds half up: 14 sp at 2.75 gives 38.5, plus
     * 0.5, so 39 pixels.
     */
    public final int spToPx(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Starts a 350 ms eased animation of the top-left corner. Each update writes curLeft and
     * curTop, rounded, and redraws the whole view, and the end marks the frame settled. It sets
     * transitioning so onDraw does not start another for the same change.
     */
    public final void animateTopLeft(int startX, int startY, int endX, int endY) {
        Vector2 startPoint = new Vector2(startX, startY);
        Vector2 endPoint = new Vector2(endX, endY);

        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                topLeftPoint = (Vector2) animation.getAnimatedValue();
                GraphicOverlay.this.curLeft = Math.round(((Vector2) topLeftPoint).x);
                GraphicOverlay.this.curTop = Math.round(((Vector2) topLeftPoint).y);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                GraphicOverlay.this.stateSettled = true;
                super.onAnimationEnd(animation);
            }
        });
        animator.setInterpolator(animInterpolator);
        animator.setDuration(ANIM_DURATION);
        animator.start();
        transitioning = true;
    }

    /**
     * Interpolates a point linearly on each axis, while the easing comes from the animator's
     * interpolator. From (100, 200) to (140, 120) at fraction 0.5 it gives (120, 160).
     */
    public class PointEvaluator implements TypeEvaluator {
        public Object evaluate(float fraction, Object start, Object end) {
            Vector2 startPoint = (Vector2) start;
            Vector2 endPoint = (Vector2) end;

            float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
            float y = startPoint.y + fraction * (endPoint.y - startPoint.y);

            return new Vector2(x, y);
        }
    }

    /**
     * Keeps the bitmap as given; recycleBlurBitmap later recycles this same object.
     */
    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    /**
     * Stored and applied to blurPaint at the next onDraw; Paint takes alpha in 0 to 255.
     */
    public void setBlurePaintAlpha(int alpha) {
        blurPaintAlpha = alpha;
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Works as animateTopLeft does for curRight and curBottom, but has no end listener; settling
     * comes from the top-left animator and from onDraw's rect checks.
     */
    public final void animateBottomRight(int startX, int startY, int endX, int endY) {
        Vector2 startPoint = new Vector2(startX, startY);
        Vector2 endPoint = new Vector2(endX, endY);

        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomRightPoint = (Vector2) animation.getAnimatedValue();
                GraphicOverlay.this.curRight = Math.round(((Vector2) bottomRightPoint).x);
                GraphicOverlay.this.curBottom = Math.round(((Vector2) bottomRightPoint).y);
                invalidate();
            }
        });
        animator.setInterpolator(animInterpolator);
        animator.setDuration(ANIM_DURATION);
        animator.start();
        transitioning = true;
    }

    /**
     * Returns the live mainRect, not a copy, so a caller's changes alter what is drawn and
     * redrawn.
     */
    @NonNull
    public Rect getRectRegion() {
        return mainRect;
    }

    /**
     * Only the first call takes effect until stopSweep. The layout request leads to a layout pass,
     * whose onLayout rebuilds the rects and sweep limits.
     */
    public void startSweep() {
        if (!sweeping) {
            sweeping = true;
            invalidate(invalidRect);
            requestLayout();
        }
    }

    /**
     * Stops drawing the line but keeps sweepX, sweepY and sweepAlpha, so a later startSweep
     * resumes the pass where it stopped.
     */
    public void stopSweep() {
        sweeping = false;
        invalidate();
    }
}
