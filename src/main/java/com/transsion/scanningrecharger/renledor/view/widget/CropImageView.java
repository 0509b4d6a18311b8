/*
 * Keeps the four crop corners in picture pixels and maps them to view pixels through the image
 * matrix plus padding on each draw and hit test, so they stay on the same picture spots at any
 * view size. A touch within 32dp of a corner selects it. Moves map the finger back into picture
 * space and clamp it to the picture, and with the drag limit on they undo any step that would make
 * the frame non-convex. crop hands copies of the corners to RenleDorHelper.
 */
package com.transsion.scanningrecharger.renledor.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import renledor.RenleDorHelper;

/**
 * Shows a page picture with a four-corner crop frame (top-left, top-right, bottom-right,
 * bottom-left) whose corner handles can be dragged. The frame starts on the detected document, or
 * on the whole picture. While a corner is dragged a magnifier shows the picture around it.
 */
public class CropImageView extends ImageView {
    /**
     * Zoom factor of the magnifier relative to the picture as it is shown in the view, not to its
     * pixels.
     */
    private static final float MAGNIFY = 2f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    /**
     * Null until setImageToCrop receives a picture; while null, onDraw draws no frame,
     * onTouchEvent returns false and crop returns null.
     */
    private Bitmap bitmap;
    /** Corners in picture pixels. */
    private final float[][] points = new float[4][2];
    /**
     * Index into points of the corner being dragged, or -1 for none; set on ACTION_DOWN and
     * cleared on ACTION_UP or ACTION_CANCEL.
     */
    private int activePoint = -1;
    private boolean dragLimit = true;
    /**
     * False by default, so no magnifier is drawn until setPointClickToEnlarge(true) is called.
     */
    private boolean pointClickToEnlarge;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width, handle size, magnifier size and touch slop are all multiplied by this, so
        // they keep the same physical size on every screen.
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(0xFF3B50DF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        magnifierPaint.setStyle(Paint.Style.FILL);
    }

    /** With the limit on, a corner cannot be moved where the frame would stop being convex. */
    public void setDragLimit(boolean dragLimit) {
        this.dragLimit = dragLimit;
    }

    public void setPointClickToEnlarge(boolean enlarge) {
        this.pointClickToEnlarge = enlarge;
    }

    public void setImageToCrop(Bitmap bitmap) {
        setImageToCrop(bitmap, true);
    }

    /**
     * Shows bitmap; with detect the frame starts on the document RenleDorHelper finds, else (or when
     * none is found) on the whole picture.
     */
    public void setImageToCrop(Bitmap bitmap, boolean detect) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        float[][] found = detect && bitmap != null ? RenleDorHelper.getInstance().detectContours(bitmap) : null;
        if (found != null) {
            for (int i = 0; i < 4; i++) {
                points[i][0] = found[i][0];
                points[i][1] = found[i][1];
            }
        } else if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float[][] full = {{0, 0}, {w, 0}, {w, h}, {0, h}};
            for (int i = 0; i < 4; i++) {
                points[i] = full[i];
            }
        }
        invalidate();
    }

    /** The framed part of the picture, straightened; null when there is no picture or it fails. */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        // Each corner is cloned, so the helper gets its own arrays and a later drag cannot change
        // what it received.
        float[][] corners = new float[4][];
        for (int i = 0; i < 4; i++) {
            corners[i] = points[i].clone();
        }
        return RenleDorHelper.getInstance().cropDocument(bitmap, corners);
    }

    /**
     * Maps a picture point to view pixels: the image matrix gives content coordinates, then
     * padding is added. A matrix scaling by 0.5 and shifting down 20px, with 10px left padding and
     * none on top, sends (400,300) to (210,170). The clone keeps the stored corner unchanged.
     */
    private float[] toView(float[] p) {
        float[] v = p.clone();
        getImageMatrix().mapPoints(v);
        v[0] += getPaddingLeft();
        v[1] += getPaddingTop();
        return v;
    }

    /**
     * Inverse of toView: it removes the padding, applies the inverted image matrix and clamps the
     * result into 0..width and 0..height, so a corner dragged off the picture stops at its edge.
     * It needs a non-null bitmap.
     */
    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(p);
        p[0] = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
        p[1] = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The path is reused, reset each frame, traced through the corners in index order and
        // closed back to corner 0.
        path.reset();
        for (int i = 0; i < 4; i++) {
            float[] v = toView(points[i]);
            if (i == 0) {
                path.moveTo(v[0], v[1]);
            } else {
                path.lineTo(v[0], v[1]);
            }
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (float[] p : points) {
            float[] v = toView(p);
            // Each handle is a white disc of 8dp radius ringed with the frame's stroke.
            canvas.drawCircle(v[0], v[1], 8 * density, handlePaint);
            canvas.drawCircle(v[0], v[1], 8 * density, linePaint);
        }
        // The magnifier shows only while a corner is held and enlarging is turned on.
        if (activePoint >= 0 && pointClickToEnlarge) {
            drawMagnifier(canvas, toView(points[activePoint]));
        }
    }

    /** A circle in the top corner away from the finger, showing the picture around it enlarged. */
    private void drawMagnifier(Canvas canvas, float[] at) {
        float radius = 48 * density;
        // The magnifier is placed on the side away from the finger and always at the top, inset
        // 8dp. With density 2 on a 1080px wide view, a finger at x=300 gives center
        // x=1080-96-16=968 and y=96+16=112.
        float cx = at[0] < getWidth() / 2f ? getWidth() - radius - 8 * density : radius + 8 * density;
        float cy = radius + 8 * density;
        // The shader matrix repeats the on-screen mapping (image matrix plus padding), scales it
        // by MAGNIFY around the finger so that point stays put, then shifts the finger's point
        // onto the circle's center.
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.postScale(MAGNIFY, MAGNIFY, at[0], at[1]);
        m.postTranslate(cx - at[0], cy - at[1]);
        // CLAMP repeats the edge pixels wherever the magnified area reaches past the picture.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        magnifierPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, magnifierPaint);
        canvas.drawCircle(cx, cy, radius, linePaint);
        // The small ring marks where the corner sits in the enlarged view.
        canvas.drawCircle(cx, cy, 3 * density, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePoint = nearestPoint(event.getX(), event.getY());
                invalidate();
                // Returning false when no corner is near leaves the gesture unclaimed, so its
                // later events do not come here.
                return activePoint >= 0;
            case MotionEvent.ACTION_MOVE:
                if (activePoint >= 0) {
                    float[] p = toImage(event.getX(), event.getY());
                    float[] old = points[activePoint];
                    // The new position is set first so isConvex can test the frame with it; if the
                    // test fails the old array is put back, leaving the corner at its last valid
                    // spot.
                    points[activePoint] = p;
                    if (dragLimit && !isConvex()) {
                        points[activePoint] = old;
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePoint = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The corner within 32dp of (x, y) in view pixels, or -1. */
    private int nearestPoint(float x, float y) {
        int best = -1;
        // Starting at the 32dp slop means only corners inside it count. Because of <=, a later
        // corner at an equal distance wins; otherwise the closest corner wins.
        double bestDistance = 32 * density;
        for (int i = 0; i < 4; i++) {
            float[] v = toView(points[i]);
            double d = Math.hypot(v[0] - x, v[1] - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * True when every turn a->b->c around the four corners has the same nonzero cross-product
     * sign, so either winding passes. A zero value, as with collinear or equal corners, fails. The
     * square (0,0),(10,0),(10,10),(0,10) gives 100 at every turn.
     */
    private boolean isConvex() {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float[] a = points[i];
            float[] b = points[(i + 1) % 4];
            float[] c = points[(i + 2) % 4];
            float cross = (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
            int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }
}
