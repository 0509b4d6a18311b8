/*
 * Draws a filled, rounded bubble behind a text view's text, with the arrow on the top edge near
 * the right, pointing up. The body starts 15 px below the top to leave room for the arrow. The
 * fill colour is resolved from the theme once, and the bubble is painted before the text on each
 * draw.
 */
package com.transsion.scanningrecharger.armeasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import res.ThemeAttrs;

public class FoldBubbleToastView extends AppCompatTextView {

    public Paint paint;

    public FoldBubbleToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    // 创建带上箭头的折叠气泡路径
    public Path createFoldBubblePath(int width, int height) {
        int arrowHeight = 15;
        int arrowWidth = 7;

        Path path = new Path();

        // 修改箭头的位置（上方）
        int arrowCenterX = width - arrowWidth - 90; // 这里根据需要调整箭头的水平位置
        int arrowTopY = arrowHeight;   // 箭头从顶部开始
        int arrowLeftX = width - arrowHeight - 90;
        int arrowRightX = width - 90;

        // 箭头的顶点
        Point arrowLeftTop = new Point(arrowLeftX, arrowTopY);
        Point arrowCenter = new Point(arrowCenterX, 0); // 尖端向上
        Point arrowRightTop = new Point(arrowRightX, arrowTopY);

        int cornerRadius = 25;

        // 移动到箭头左顶点
        path.moveTo(arrowLeftTop.x, arrowLeftTop.y);

        // 绘制箭头
        path.lineTo(arrowCenter.x, arrowCenter.y);
        path.lineTo(arrowRightTop.x, arrowRightTop.y);

        // 从箭头右顶点到气泡的右上角
        path.lineTo(width - cornerRadius, arrowHeight);
        // From the right base point the outline runs along y 15 to the top-right corner, then down
        // the right side, along the bottom and up the left side, back to the left base point. Each
        // corner is rounded with radius 25 by a quadratic curve that uses the square corner as its
        // control point.
        path.quadTo(width, arrowHeight, width, arrowHeight + cornerRadius);

        // 绘制气泡的右侧
        path.lineTo(width, height - cornerRadius);
        path.quadTo(width, height, width - cornerRadius, height);

        // 绘制气泡的底部
        path.lineTo(cornerRadius, height);
        path.quadTo(0, height, 0, height - cornerRadius);

        // 绘制气泡的左侧
        path.lineTo(0, arrowHeight + cornerRadius);
        path.quadTo(0, arrowHeight, cornerRadius, arrowHeight);

        // 回到起点
        path.lineTo(arrowLeftTop.x, arrowLeftTop.y);

        return path;
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        TypedValue bubbleBgColorAttr = new TypedValue();
        // Expects the attribute to reference a colour resource, since its resourceId is what gets
        // passed to getColor.
        getContext().getTheme().resolveAttribute(ThemeAttrs.bubbleBackgroundColor, bubbleBgColorAttr, true);
        paint.setColor(getContext().getColor(bubbleBgColorAttr.resourceId));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // A zero-size view gets no bubble. super.onDraw still runs afterwards, so the text is
        // drawn over the fill.
        if (width > 0 && height > 0) {
            Path bubblePath = createFoldBubblePath(width, height);
            canvas.drawPath(bubblePath, paint);
        }
        super.onDraw(canvas);
    }
}
