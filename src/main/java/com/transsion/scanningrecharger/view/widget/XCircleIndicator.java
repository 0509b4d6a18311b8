/*
 * Draws a page indicator as pageCount circles in a row. The circle for currentPage is filled with
 * selectedColor, the others with normalColor, and each gets a stroke border when borderWidth is
 * above 0. Colours and sizes are read from styleable attributes at construction. The setters
 * invalidate the view so it redraws. onMeasure asks for exactly enough room for the row unless the
 * parent fixes the size.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.transsion.scanningrecharger.R;

public class XCircleIndicator extends View {


    public int pageCount;
    public int currentPage;
    public final Paint borderPaint;
    public final Paint fillPaint;

    public int selectedColor;
    public int normalColor;
    public int borderColor;
    public int spacing;
    public int radius;
    public int borderWidth;

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pageCount = 1;
        currentPage = 0;

        // Attributes are read by their raw index in the styleable array. The fallbacks are white
        // for every colour and plain pixel values for the sizes.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XCircleIndicator);
        try {
            normalColor = array.getColor(4, Color.WHITE);
            selectedColor = array.getColor(0, Color.WHITE);
            borderColor = array.getColor(8, Color.WHITE);

            radius = (int) array.getDimension(6, 4.0f);
            borderWidth = (int) array.getDimension(9, 1.0f);
            spacing = (int) array.getDimension(2, 4.0f);

            fillPaint.setAntiAlias(true);
            borderPaint.setAntiAlias(true);

            // The border colour is set once here, while onDraw replaces the fill colour for every
            // circle.
            initPaints(normalColor, borderColor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    public final void initPaints(int fillColor, int borderColor) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }


    public void setCurrentPage(int currentPage) {
        // A page outside 0..pageCount-1 leaves every circle in normalColor.
        this.currentPage = currentPage;
        invalidate();
    }


    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public final int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Height is the diameter plus vertical padding, capped by AT_MOST. Radius 4 with
            // padding 2 + 2 gives 12.
            result = (this.radius * 2) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public final int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Width is the diameters plus the gaps between them. Radius 4, 3 pages, spacing 4 and
            // no padding give 24 + 8 = 32.
            result = getPaddingLeft() + getPaddingRight() + (2 * radius * pageCount) + ((pageCount - 1) * spacing);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int spacer;
        for (int i = 0; i < pageCount; i++) {
            // Circle i is shifted right by i × (diameter + spacing). With radius 4 and spacing 4,
            // circle 2 is shifted by 24, so its centre is at padding + 28.
            spacer = (radius * 2 + spacing) * i;

            if (i == currentPage) {
                fillPaint.setColor(selectedColor);
            } else {
                fillPaint.setColor(normalColor);
            }

            // The drawn radius shrinks by half the border width, using integer division, so a
            // border of 1 shrinks it by 0. Because a stroke is centred on the path, a thicker
            // border stays inside the radius.
            canvas.drawCircle(getPaddingLeft() + radius + spacer, getPaddingTop() + radius, radius - borderWidth / 2, fillPaint);

            // The border is drawn over the fill, and is skipped when its width is 0 or less.
            if (borderWidth > 0) {
                canvas.drawCircle(getPaddingLeft() + radius + spacer, getPaddingTop() + radius, radius - borderWidth / 2, borderPaint);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
}
