/*
 * Draws a rounded badge: either a plain dot in one of three sizes or a pill holding a count in one
 * of three text sizes, chosen by the red point type. setRedPointType is where type, text, border
 * flag and colors become width, height, radius and the drawing rectangles, and the setters route
 * through it before invalidating and requesting layout. onMeasure reports those sizes, and onDraw
 * paints the optional border ring, the fill and the centred text, with a trailing plus sign drawn
 * smaller.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.widgetslib.util.Utils;

import app.res.AttrRes2;
import app.res.ColorRes;
import app.res.StyleableRes;

public class BadgeView extends View {
    public int width;
    public int height;
    public Paint backgroundPaint;
    public Paint textPaint;
    public String text;
    public int textPadding;
    public int radius;
    public int textSize;
    public int plusTextSize;
    public RectF outerRect;
    public RectF innerRect;
    public int backgroundColor;
    public int textColor = Color.parseColor("#FFFFFF");
    public boolean hasBorder;
    public int borderWidth;
    public int borderColor;
    /**
     * Types 0 to 2 select dots of 6, 8 and 12 dp; types 3 to 5 select pills 14, 16 and 20 dp tall
     * that widen to fit the text.
     */
    public int redPointType = 0;
    public float textWidth;
    public float plusWidth;
    public Context context;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(@NonNull Context context, AttributeSet attrs) {
        this.context = context;
        innerRect = new RectF();
        outerRect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.X1);
        redPointType = typedArray.getInt(StyleableRes.c2, 0);
        // formatCount runs before the border flag and colors are read, so its sizing uses
        // defaults; the setRedPointType call at the end of init recomputes everything with the
        // values read here.
        text = formatCount(typedArray.getInt(StyleableRes.a2, 0));
        hasBorder = typedArray.getBoolean(StyleableRes.Z1, false);

        int[] attrArr = new int[]{AttrRes2.a};
        TypedArray typedArray2 = this.context.obtainStyledAttributes(attrArr);
        // When the layout gives no fill or border color, the fill comes from Utils.getAttrColor
        // with AttrRes2.y and ColorRes.l0, and the border from theme attribute AttrRes2.a, else
        // ColorRes.c.
        backgroundColor = typedArray.getColor(StyleableRes.Y1, Utils.getAttrColor(this.context, AttrRes2.y, ColorRes.l0));
        borderColor = typedArray.getColor(StyleableRes.b2, typedArray2.getColor(0, this.context.getColor(ColorRes.c)));
        typedArray2.recycle();

        typedArray.recycle();
        borderWidth = Utils.dp2px(this.context, 1);

        setRedPointType(redPointType);
    }

    /**
     * Counts above 99 become "99+", so 150 shows as 99+ while 7 shows as 7; the text field is set
     * and the sizes recomputed before the string is returned.
     */
    public String formatCount(int count) {
        text = count + "";
        if (count > 99) {
            text = "99+";
        }
        setRedPointType(redPointType);
        return text;
    }

    /**
     * Returns the dot size in dp for the dot types, matching the heights set in setRedPointType;
     * any other type gives 6.
     */
    public static int getPointSize(int type) {
        switch (type) {
            case 2:
                return 12;
            case 1:
                return 8;
            default:
                return 6;
        }
    }

    /**
     * Does not call the View implementation; the color is kept for backgroundPaint, and the badge
     * is re-measured with its current type.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        setRedPointType(redPointType);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getRedPointType() {
        return redPointType;
    }

    public void setRedPointType(int type) {
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        redPointType = type;
        switch (type) {
            case 0:
                height = dpToPx(6);
                textPadding = dpToPx(0);
                textSize = dpToPx(0);
                width = height;
                break;
            case 1:
                height = dpToPx(8);
                textPadding = dpToPx(0);
                textSize = dpToPx(0);
                width = height;
                break;
            case 2:
                height = dpToPx(12);
                textPadding = dpToPx(0);
                textSize = dpToPx(0);
                width = height;
                break;
            // Example with text "5" and no border: height is 14dp, padding 4dp, width is the text
            // width plus 8dp, and the later max with height stops a narrow count from being
            // thinner than a circle.
            case 3:
                height = dpToPx(14);
                textPadding = dpToPx(4);
                // Reducing the padding by the border width offsets the 2 * borderWidth added after
                // the switch, so the outer width stays text width plus 8dp while the height grows
                // to 16dp.
                if (hasBorder) {
                    textPadding -= borderWidth;
                }
                textSize = dpToPx(9);
                plusTextSize = dpToPx(6);
                textPaint.setTextSize(textSize);
                if (TextUtils.isEmpty(text)) {
                    width = height;
                } else {
                    // A trailing plus is measured at the smaller plusTextSize and added to the
                    // digits' width, matching how onDraw renders it.
                    if (text.endsWith("+")) {
                        String s = text.substring(0, text.length() - 1);
                        textWidth = textPaint.measureText(s);
                        textPaint.setTextSize(plusTextSize);
                        plusWidth = textPaint.measureText("+");
                        textWidth += plusWidth;
                    } else {
                        textWidth = textPaint.measureText(text);
                    }
                    width = (int) (textWidth + 2 * textPadding);
                }
                break;
            case 4:
                height = dpToPx(16);
                textPadding = dpToPx(4);
                if (hasBorder) {
                    textPadding -= borderWidth;
                }
                textSize = dpToPx(10);
                plusTextSize = dpToPx(8);
                textPaint.setTextSize(textSize);
                if (TextUtils.isEmpty(text)) {
                    width = height;
                } else {
                    if (text.endsWith("+")) {
                        String s = text.substring(0, text.length() - 1);
                        textWidth = textPaint.measureText(s);
                        textPaint.setTextSize(plusTextSize);
                        plusWidth = textPaint.measureText("+");
                        textWidth += plusWidth;
                    } else {
                        textWidth = textPaint.measureText(text);
                    }
                    width = (int) (textWidth + 2 * textPadding);
                }
                break;
            case 5:
                height = dpToPx(20);
                textPadding = dpToPx(4);
                if (hasBorder) {
                    textPadding -= borderWidth;
                }
                textSize = dpToPx(12);
                plusTextSize = dpToPx(8);
                textPaint.setTextSize(textSize);
                if (TextUtils.isEmpty(text)) {
                    width = height;
                } else {
                    if (text.endsWith("+")) {
                        String s = text.substring(0, text.length() - 1);
                        textWidth = textPaint.measureText(s);
                        textPaint.setTextSize(plusTextSize);
                        plusWidth = textPaint.measureText("+");
                        textWidth += plusWidth;
                    } else {
                        textWidth = textPaint.measureText(text);
                    }
                    width = (int) (textWidth + 2 * textPadding);
                }
                break;
            default:
                // Unknown types keep the previous size values
                break;
        }
        // Restores the main text size, because measuring the plus sign may have left the smaller
        // size on textPaint.
        textPaint.setTextSize(textSize);
        if (hasBorder) {
            width += 2 * borderWidth;
            height += 2 * borderWidth;
        }
        // Half the height as corner radius makes both ends fully round; the width clamp keeps a
        // dot or short count from becoming narrower than it is tall.
        radius = height / 2;
        width = Math.max(width, height);

        outerRect.set(0, 0, width, height);
        if (hasBorder) {
            innerRect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        }
        invalidate();
        requestLayout();
    }

    /**
     * The measure specs are ignored; the view always takes the width and height computed by
     * setRedPointType.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBorder) {
            backgroundPaint.setColor(borderColor);
            canvas.drawRoundRect(outerRect, radius, radius, backgroundPaint);
            backgroundPaint.setColor(backgroundColor);
            // The fill is inset by the border width, and its radius shrinks by the same amount so
            // the ring keeps an even thickness.
            canvas.drawRoundRect(innerRect, radius - borderWidth, radius - borderWidth, backgroundPaint);
        } else {
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(outerRect, radius, radius, backgroundPaint);
        }
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
            // Adding half the font's top-to-bottom span and subtracting its bottom puts the centre
            // of that span on the view's vertical centre.
            int baseline2 = (int) ((height / 2) + ((fontMetrics2.bottom - fontMetrics2.top) / 2 - fontMetrics2.bottom));
            int textX2 = (int) ((width - textWidth) / 2);
            if (text.contains("+")) {
                String s = text.substring(0, text.length() - 1);
                canvas.drawText(s, textX2, baseline2, textPaint);
                textPaint.setTextSize(plusTextSize);
                Paint.FontMetrics plusFontMetrics = textPaint.getFontMetrics();
                int baseline = (int) ((height / 2) + ((plusFontMetrics.bottom - plusFontMetrics.top) / 2 - plusFontMetrics.bottom));
                // The plus sign starts where the digits end and uses its own baseline from the
                // smaller font metrics; the main size is then restored for the next draw.
                canvas.drawText("+", textX2 + (textWidth - plusWidth), baseline, textPaint);
                textPaint.setTextSize(textSize);
            } else {
                canvas.drawText(text, textX2, baseline2, textPaint);
            }
        }
    }

    /**
     * Converts with the system display metrics rather than this view's context and truncates, so
     * 1dp at density 2.75 gives 2px.
     */
    public static int dpToPx(int dp) {
        Resources resources = Resources.getSystem();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
