/*
 * Paints a dim guide overlay with a bent white pointer line. A horizontal segment runs from a
 * point near the right edge to the horizontal centre, then a vertical segment runs to a dot. All
 * positions come from dimension attributes read once in the constructor and are measured from the
 * right and bottom edges. The points are recomputed from the current size on each draw.
 */
package com.transsion.scanningrecharger.armeasure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import res.ViewStyleables;

public class FoldHelpAddView extends View {

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint clearPaint;

    public Point startPoint;
    public Point bottomPoint;

    public int strokeWidth = 8;
    public int topOffset;
    public int bottomOffset;
    public int endOffset;

    public FoldHelpAddView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldHelpAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tp = context.obtainStyledAttributes(attrs, ViewStyleables.HelpAddView);
        // The attribute default replaces the field initializer, so with no attribute the width is
        // 5, not 8. Reading the attributes before initPaints lets strokePaint pick up this width.
        strokeWidth = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_strokeWidth, 5); // 默认线条宽度
        bottomOffset = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_bottomOffset, 0); // 默认位置偏移
        topOffset = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_topOffset, 0); // 默认位置偏移
        endOffset = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_endOffset, 0); // 默认位置偏移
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

        // Black at alpha 0xb2, which is 178 of 255, painted over the whole view before anything
        // else.
        canvas.drawColor(0xb2000000);

        final int width = getWidth();
        final int height = getHeight();

        // Example: width 1000, height 2000, endOffset 100, topOffset 600 and bottomOffset 300 give
        // a start of (900,1400), a bend at (500,1400) and an end at (500,1700). Both topOffset and
        // bottomOffset count up from the bottom edge.
        startPoint = new Point(width - endOffset, height - topOffset);
        Point startBottomPoint = new Point(width / 2, startPoint.y);
        bottomPoint = new Point(width / 2, height - bottomOffset);

        // A zero-size view keeps only the dim fill; the line and the dot are skipped.
        if (width <= 0 || height <= 0 || startPoint == null) {
            return;
        }

        canvas.drawLine(startPoint.x, startPoint.y, startBottomPoint.x, startBottomPoint.y, strokePaint);
        canvas.drawLine(startBottomPoint.x, startBottomPoint.y, bottomPoint.x, bottomPoint.y, strokePaint);
        // The dot radius is twice the stroke width, so 10 px with the default width of 5.
        canvas.drawCircle(bottomPoint.x, bottomPoint.y, strokeWidth * 2, fillPaint);
    }
}
