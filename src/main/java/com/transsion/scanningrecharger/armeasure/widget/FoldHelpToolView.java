/*
 * Paints a dim guide overlay that clears a pill-shaped window over a tool and links it to a dot
 * with an L-shaped white line. The window rectangle, the line height and the right inset come from
 * dimension attributes read once in the constructor. onDraw rebuilds toolRect, leftPoint and lineY
 * from the current size, draws the line, then clears the window. When Utils.isRtl() is true, every
 * x is mirrored as width - x. The two rectangle-path builders read toolRect, so they are valid
 * only after onDraw has set it.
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

import res.ViewStyleables;

import com.transsion.widgetslib.util.Utils;

public class FoldHelpToolView extends View {

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint clearPaint;

    public int strokeWidth = 8;
    public Point leftPoint;
    public Rect toolRect;

    public int rectLeft;
    public int rectBottomOffset;
    public int rectWidth;
    public int rectHeight;
    public int lineBottomOffset;
    public int lineY;

    public int horizontalInset;

    public FoldHelpToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldHelpToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tp = context.obtainStyledAttributes(attrs, ViewStyleables.FoldHelpToolView);
        // The attribute default replaces the field initializer, so with no attribute the width is
        // 5, not 8. Reading the attributes before initPaints lets strokePaint pick up this width.
        strokeWidth = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_strokeWidth, 5); // 默认线条宽度
        rectLeft = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_rectLeft, 0);
        rectWidth = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_rectWidth, 0);
        rectHeight = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_rectHeight, 0);
        rectBottomOffset = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_rectBottomOffset, 0);
        lineBottomOffset = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_lineBottomOffset, 0);
        horizontalInset = tp.getDimensionPixelSize(ViewStyleables.FoldHelpToolView_horizontalInset, 0);
        tp.recycle();

        initPaints();
    }

    public void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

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

        canvas.drawColor(0xb2000000); //画布背景设为半透明黑色

        final int width = getWidth();
        final int height = getHeight();

        // Example: width 1080, height 2000, rectLeft 40, rectWidth 100, rectHeight 300,
        // rectBottomOffset 200 and lineBottomOffset 900. These give toolRect (40,1500)-(140,1800),
        // leftPoint (40,1650) and lineY 1100.
        toolRect = new Rect(rectLeft, height - rectBottomOffset - rectHeight, rectLeft + rectWidth, height - rectBottomOffset);
        leftPoint = new Point(toolRect.left, (toolRect.top + toolRect.bottom) / 2);
        lineY = height - lineBottomOffset;

        // A lineY of zero or less would put the line at or above the top edge. In that case, and
        // for a zero-size view, only the dim fill is drawn.
        if (width <= 0 || height <= 0 || lineY <= 0 || toolRect == null) {
            return;
        }

        final int toolRectWidth = toolRect.right - toolRect.left;

        // With horizontalInset 150 in the example, the dot lands at (930,1100).
        Point rightPoint = new Point(width - horizontalInset, lineY);

        // RTL mirrors each x as width - x. In the example the line starts at x 1040 and ends at x
        // 150, and the window circles are centred at x 990.
        if (Utils.isRtl()) {
            rightPoint = new Point(horizontalInset, lineY);
            leftPoint = new Point(width - toolRect.left, (toolRect.top + toolRect.bottom) / 2);
            Path linePath = createLinePath(leftPoint, rightPoint);
            canvas.drawPath(linePath, strokePaint);
            canvas.drawCircle(width - (toolRect.left + toolRectWidth / 2.0f), toolRect.top + toolRectWidth / 2.0f, toolRectWidth / 2.0f, clearPaint);
            canvas.drawCircle(width - (toolRect.left + toolRectWidth / 2.0f), toolRect.bottom - toolRectWidth / 2.0f, toolRectWidth / 2.0f, clearPaint);
            Path rectRoundPath = createRtlRectRoundPath(width);
            canvas.drawPath(rectRoundPath, clearPaint);
        } else {
            // The line is drawn before the clears. Its stretch across the tool rectangle is
            // therefore erased, and only the part outside the window stays visible.
            Path linePath = createLinePath(leftPoint, rightPoint);
            canvas.drawPath(linePath, strokePaint);
            // Two circles with diameter rectWidth sit at the rectangle's top and bottom, and the
            // band between their centres joins them into a pill. CLEAR mode sets those pixels to
            // transparent. In the example the circles have radius 50 at (90,1550) and (90,1750).
            canvas.drawCircle(toolRect.left + toolRectWidth / 2.0f, toolRect.top + toolRectWidth / 2.0f, toolRectWidth / 2.0f, clearPaint);
            canvas.drawCircle(toolRect.left + toolRectWidth / 2.0f, toolRect.bottom - toolRectWidth / 2.0f, toolRectWidth / 2.0f, clearPaint);
            Path rectRoundPath = getRectRoundPath();
            canvas.drawPath(rectRoundPath, clearPaint);
        }
        // The dot radius equals the stroke width.
        canvas.drawCircle(rightPoint.x, rightPoint.y, strokeWidth, fillPaint);
    }

    /**
     * Goes horizontally at leftPoint.y to rightPoint.x, then vertically to rightPoint.y, so the
     * bend is always directly above or below the dot.
     */
    public Path createLinePath(Point leftPoint, Point rightPoint) {
        Path linePath = new Path();
        linePath.moveTo(leftPoint.x, leftPoint.y);
        linePath.lineTo(rightPoint.x, leftPoint.y);
        linePath.lineTo(rightPoint.x, rightPoint.y);
        return linePath;
    }

    /**
     * Outlines the band between the two circle centres, from y top+radius to bottom-radius across
     * the rectangle's width. The open contour is closed implicitly when it is filled, and with the
     * example it spans y 1550 to 1750.
     */
    public Path getRectRoundPath() {
        Path path = new Path();
        float diameter = toolRect.right - toolRect.left;
        float cornerRadius = diameter / 2.0f;
        path.moveTo(toolRect.left, toolRect.top + cornerRadius);
        path.lineTo(toolRect.right, toolRect.top + cornerRadius);
        path.lineTo(toolRect.right, toolRect.bottom - cornerRadius);
        path.lineTo(toolRect.left, toolRect.bottom - cornerRadius);
        return path;
    }

    /**
     * The same band as getRectRoundPath, with each x mirrored to width - x.
     */
    public Path createRtlRectRoundPath(int width) {
        Path path = new Path();
        float diameter = toolRect.right - toolRect.left;
        float cornerRadius = diameter / 2.0f;
        path.moveTo(width - toolRect.left, toolRect.top + cornerRadius);
        path.lineTo(width - toolRect.right, toolRect.top + cornerRadius);
        path.lineTo(width - toolRect.right, toolRect.bottom - cornerRadius);
        path.lineTo(width - toolRect.left, toolRect.bottom - cornerRadius);
        return path;
    }
}
