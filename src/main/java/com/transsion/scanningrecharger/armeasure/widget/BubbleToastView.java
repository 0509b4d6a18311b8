/*
 * Draws a filled, rounded speech bubble behind a text view's text, with a small arrow at the
 * bottom centre pointing down. The fill colour comes from the theme's bubbleBackgroundColor
 * attribute, resolved once at construction. The path is rebuilt from the current size on every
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

public class BubbleToastView extends AppCompatTextView {

    public Paint paint;

    public BubbleToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    // 创建带下箭头的气泡路径
    public Path createBubblePath(int width, int height) {
        // Sizes are raw pixels and are not scaled for density: the arrow is 15 tall and 14 wide,
        // and the corners use a radius of 25. The shape assumes at least 50 px of width and 65 px
        // of height so the corner curves do not overlap.
        int arrowHeight = 15;
        int arrowWidth = 7;

        Path path = new Path();

        // 计算箭头的位置
        int arrowCenterX = width / 2;
        // Example, a 200x100 view: arrowCenterX is 100, arrowTopY is 85, and the arrow base points
        // are at x 107 and x 93. The path starts at (107,85), goes to the tip (100,100) and back
        // to (93,85). It then runs around a body spanning y 0 to 85, with rounded corners, and
        // returns to (107,85).
        int arrowTopY = height - arrowHeight;
        int arrowLeftX = arrowCenterX - arrowWidth;
        int arrowRightX = arrowCenterX + arrowWidth;

        // 箭头的三个顶点
        Point arrowLeftTop = new Point(arrowRightX, arrowTopY);
        Point arrowCenter = new Point(arrowCenterX, height);
        Point arrowRightTop = new Point(arrowLeftX, arrowTopY);

        // 定义气泡的边角半径
        int cornerRadius = 25;

        // 移动到箭头左顶点
        path.moveTo(arrowLeftTop.x, arrowLeftTop.y);

        // 绘制箭头
        path.lineTo(arrowCenter.x, arrowCenter.y);
        path.lineTo(arrowRightTop.x, arrowRightTop.y);

        // 绘制气泡的底部
        path.lineTo(cornerRadius, arrowTopY);
        path.quadTo(0, arrowTopY, 0, arrowTopY - cornerRadius);

        // 绘制气泡的左侧
        path.lineTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);

        // 绘制气泡的顶部
        path.lineTo(cornerRadius, 0);
        path.lineTo(width - cornerRadius, 0);
        path.quadTo(width, 0, width, cornerRadius);

        // 绘制气泡的右侧
        path.lineTo(width, cornerRadius);
        path.lineTo(width, arrowTopY - cornerRadius);
        path.quadTo(width, arrowTopY, width - cornerRadius, arrowTopY);

        // 连接到箭头右侧
        path.lineTo(width - cornerRadius, arrowTopY);
        path.lineTo(arrowLeftTop.x, arrowLeftTop.y); // 回到起点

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

        // Skips the bubble while the view has no size. super.onDraw runs afterwards in both cases,
        // so the text is always painted on top of the bubble.
        if (width > 0 && height > 0) {
            Path bubblePath = createBubblePath(width, height);
            canvas.drawPath(bubblePath, paint);
        }
        super.onDraw(canvas);
    }
}
