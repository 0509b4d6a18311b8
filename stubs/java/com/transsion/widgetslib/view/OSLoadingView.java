// Stand-in for the vendor OS widget library's loading view (no public artifact): three dots whose
// highlight moves while the view is attached.
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OSLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean running = true;

    public OSLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3B50DF);
    }

    /** colorRes is a color resource id. */
    public void setDotColor(int colorRes) {
        paint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    /** Stops the animation. */
    public void release() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.6f;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == step % 3 ? 255 : 96);
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, r, paint);
        }
        if (running) {
            step++;
            postInvalidateDelayed(300);
        }
    }
}
