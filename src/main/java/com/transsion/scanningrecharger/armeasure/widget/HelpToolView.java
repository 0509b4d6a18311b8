/*
 * Draws a dark see-through layer over the whole view and cuts a capsule-shaped hole in it near the
 * bottom-right corner, or the bottom-left in right-to-left layouts. It also draws a white elbow
 * line from the hole's side to a dot near the bottom. The constructor reads sizes from XML
 * attributes and builds the three paints once. onDraw rebuilds bounds, anchorPoint and lineY on
 * every pass from the current size, then calls the path builders. Those builders read bounds, so
 * they only work after a draw has set it.
 */
package com.transsion.scanningrecharger.armeasure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.widgetslib.util.Utils;

import res.ViewStyleables;

public class HelpToolView extends View {

    /**
     * White anti-aliased fill used for the end dot; clearPaint and strokePaint are built as copies
     * of it in initPaints, so they start with its color and anti-aliasing.
     */
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Paints with PorterDuff CLEAR, so whatever it covers is erased to transparent pixels rather
     * than colored.
     */
    public Paint clearPaint;
    /**
     * Line width in pixels and also the radius of the end dot; the constructor replaces this 8
     * with the XML value or 5, and strokePaint keeps the width it had when initPaints ran.
     */
    public int strokeWidth = 8;

    /**
     * As onDraw uses them, marginStart is the hole's width, marginBottom its height, marginEnd its
     * gap from the right edge and marginTop the gap between its bottom and the view's bottom.
     */
    public int marginStart;
    public int marginEnd;
    public int marginBottom;
    public int marginTop;
    public int bottomOffset;   // lineY = height - bottomOffset
    public int endOffset;      // line end point x, measured from the right edge

    /**
     * All three are recomputed in every onDraw; bounds and anchorPoint are replaced with new
     * objects, and anchorPoint is the left-middle of bounds or its mirror in right-to-left
     * layouts.
     */
    public int lineY;
    public Rect bounds;
    public Point anchorPoint;

    public HelpToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each size falls back to its default (5 for the stroke, 0 for the rest) when the
        // attribute is absent; the array is recycled right after the reads and must not be touched
        // later.
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.HelpToolView);

        strokeWidth = a.getDimensionPixelSize(ViewStyleables.HelpToolView_strokeWidth, 5);
        marginEnd = a.getDimensionPixelSize(ViewStyleables.HelpToolView_marginEnd, 0);
        marginStart = a.getDimensionPixelSize(ViewStyleables.HelpToolView_rectWidth, 0);
        marginBottom = a.getDimensionPixelSize(ViewStyleables.HelpToolView_rectHeight, 0);
        marginTop = a.getDimensionPixelSize(ViewStyleables.HelpToolView_marginBottom, 0);
        bottomOffset = a.getDimensionPixelSize(ViewStyleables.HelpToolView_lineBottomOffset, 0);
        endOffset = a.getDimensionPixelSize(ViewStyleables.HelpToolView_lineEndOffset, 0);

        a.recycle();

        // Paints are built after the reads so strokePaint gets the XML stroke width rather than
        // the field's initial value.
        initPaints();
    }

    public void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // Copying fillPaint keeps anti-aliasing; style and color are then overridden.
        clearPaint = new Paint(fillPaint);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint != null) {
            fillPaint.setStrokeWidth(strokeWidth);
        }
        // Fills the whole canvas with black at alpha 0xb2, roughly 70% opaque, before anything
        // else, so the later CLEAR draws have something to cut through.
        canvas.drawColor(0xb2000000);

        final int width = getWidth();
        final int height = getHeight();

        // With width 1080, height 2000, marginStart 200, marginEnd 40, marginTop 300 and
        // marginBottom 600, bounds is (840, 1100, 1040, 1700): 200 wide, 600 tall, 40 from the
        // right edge and 300 above the bottom.
        bounds = new Rect(
                width - marginStart - marginEnd,
                height - marginTop - marginBottom,
                width - marginEnd,
                height - marginTop);
        anchorPoint = new Point(bounds.left, (bounds.top + bounds.bottom) / 2);
        // With bottomOffset 100 in that example lineY is 1900; a bottomOffset at or above the
        // height makes lineY non-positive and stops the draw below.
        lineY = height - bottomOffset;

        // Leaves only the dark layer when the view has no size yet or the line would sit at or
        // above the top edge.
        if (width <= 0 || height <= 0 || lineY <= 0 || bounds == null) {
            return;
        }
        // The hole's width doubles as the diameter of its rounded ends: 200 in the example, giving
        // radius 100.
        int boundsDiameter = bounds.right - bounds.left;
        // With endOffset 300 in the example the end point is (780, 1900), so the connector runs
        // (840, 1400) to (780, 1400) to (780, 1900).
        Point endPoint = new Point(width - endOffset, lineY);

        Path connectorPath;
        // Right-to-left mirrors each x as width minus x: the anchor becomes (240, 1400) and, since
        // endOffset now counts from the left, the end becomes (300, 1900).
        if (Utils.isRtl()) {
            endPoint = new Point(endOffset, lineY);
            anchorPoint = new Point(width - bounds.left, (bounds.top + bounds.bottom) / 2);
            connectorPath = buildConnectorPath(anchorPoint, endPoint);
            // The connector is stroked before the hole is cleared, so any part of it that falls
            // inside the hole is erased by the CLEAR draws that follow.
            canvas.drawPath(connectorPath, strokePaint);
            // Both circles sit half a diameter in from the hole's top and bottom; in the example
            // their center x is 140, mirrored from 940, at y 1200 and 1600.
            canvas.drawCircle(width - (bounds.left + (boundsDiameter / 2f)), bounds.top + (boundsDiameter / 2f), boundsDiameter / 2f, clearPaint);
            canvas.drawCircle(width - (bounds.left + (boundsDiameter / 2f)), bounds.bottom - (boundsDiameter / 2f), boundsDiameter / 2f, clearPaint);
            // The filled path covers the band between the two circle centers; filling closes the
            // open outline, and together with the circles it forms one capsule.
            Path background = buildRtlRoundPath(width);
            canvas.drawPath(background, clearPaint);
        } else {
            connectorPath = buildConnectorPath(anchorPoint, endPoint);
            canvas.drawPath(connectorPath, strokePaint);
            canvas.drawCircle(bounds.left + (boundsDiameter / 2f), bounds.top + (boundsDiameter / 2f), boundsDiameter / 2f, clearPaint);
            canvas.drawCircle(bounds.left + (boundsDiameter / 2f), bounds.bottom - (boundsDiameter / 2f), boundsDiameter / 2f, clearPaint);
            // Same band without mirroring: x 840 to 1040, y 1200 to 1600 in the example.
            Path background = getRectRoundPath();
            canvas.drawPath(background, clearPaint);
        }

        // The dot is drawn last, so no CLEAR draw can erase it; its radius is strokeWidth, twice
        // the line's half-width.
        canvas.drawCircle(endPoint.x, endPoint.y, strokeWidth, fillPaint);
    }

    /**
     * Builds an open L-shape: horizontal at start's y over to end's x, then vertical down or up to
     * end; when both y values match, the second leg has zero length.
     */
    public Path buildConnectorPath(Point start, Point end) {
        Path path = new Path();
        path.moveTo(start.x, start.y);
        path.lineTo(end.x, start.y);
        path.lineTo(end.x, end.y);
        return path;
    }

    /**
     * Mirror of getRectRoundPath across the view's width; it reads bounds, so it must run after
     * onDraw has set it.
     */
    public Path buildRtlRoundPath(int width) {
        Path path = new Path();
        int boundsDiameter = bounds.right - bounds.left;
        path.moveTo(width - bounds.left,
                bounds.top + (boundsDiameter / 2f)
        );
        path.lineTo(width - bounds.right,
                bounds.top + (boundsDiameter / 2f)
        );
        path.lineTo(width - bounds.right,
                bounds.bottom - (boundsDiameter / 2f)
        );
        path.lineTo(width - bounds.left,
                bounds.bottom - (boundsDiameter / 2f)
        );
        return path;
    }

    /**
     * Corners of the rectangle between the two circle centers, from the upper-left, left unclosed
     * because it is only ever filled; a hole shorter than it is wide makes the top y pass the
     * bottom y.
     */
    public Path getRectRoundPath() {
        Path path = new Path();
        int boundsDiameter = bounds.right - bounds.left;
        path.moveTo(bounds.left,
                bounds.top + (boundsDiameter / 2f)
        );
        path.lineTo(bounds.right,
                bounds.top + (boundsDiameter / 2f)
        );
        path.lineTo(bounds.right,
                bounds.bottom - (boundsDiameter / 2f)
        );
        path.lineTo(bounds.left,
                bounds.bottom - (boundsDiameter / 2f)
        );
        return path;
    }
}
