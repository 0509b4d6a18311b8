/*
 * Paints a dim guide overlay with a vertical white line at the horizontal centre, ending in a dot.
 * Both line ends are dimension attributes measured up from the bottom edge and read once in the
 * constructor. onDraw recomputes the points from the current size each time.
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

public class HelpAddView extends View {

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint clearPaint;

    public Point startPoint;
    public Point endPoint;

    public int strokeWidth = 8;
    public int topOffset;
    public int bottomOffset;

    public HelpAddView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tp = context.obtainStyledAttributes(attrs, ViewStyleables.HelpAddView);
        // The attribute default replaces the field initializer, so with no attribute the width is
        // 5, not 8. Reading the attributes before initPaints lets strokePaint pick up this width.
        strokeWidth = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_strokeWidth, 5); // 默认线条宽度
        bottomOffset = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_bottomOffset, 0); // 默认位置偏移
        topOffset = tp.getDimensionPixelSize(ViewStyleables.HelpAddView_topOffset, 0); // 默认位置偏移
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

        // Example: width 1080, height 2000, bottomOffset 300 and topOffset 800 give a line at x
        // 540 from y 1700 up to y 1200.
        startPoint = new Point(width / 2, height - bottomOffset);
        endPoint = new Point(width / 2, height - topOffset);

        // A zero-size view keeps only the dim fill; the line and the dot are skipped.
        if (width <= 0 || height <= 0 || startPoint == null) {
            return;
        }

        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, strokePaint);
        // The dot marks the bottomOffset end of the line, with a radius of twice the stroke width,
        // so 10 px by default.
        canvas.drawCircle(startPoint.x, startPoint.y, strokeWidth * 2, fillPaint);
    }
}
