/*
 * Turns horizontal flings on a frame layout into left or right swipe callbacks. A touch listener
 * feeds every event to a GestureDetectorCompat, whose FlingGestureListener checks the distance and
 * direction. On a match it reaches back to the view through a weak reference and calls
 * notifyFillScroll, which forwards to the single listener set by setFillScroll.
 */
package com.transsion.scanningrecharger.armeasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import java.lang.ref.WeakReference;

public class GestureView extends FrameLayout {

    public interface FillScrollListener {
        void onFillScroll(boolean isFillScrollLeft);
    }

    public FillScrollListener fillScrollListener;
    public Context context;

    public GestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupGestureDetector();
    }

    public final void setupGestureDetector() {
        FlingGestureListener listener = new FlingGestureListener(this);
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, listener);

        // 设置触摸监听器
        setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.performClick();  // 为无障碍服务调用 performClick()
            }
            // Consumes every event, including ACTION_DOWN, so the rest of each gesture keeps
            // arriving here and the detector sees complete sequences.
            return true;
        });
    }

    /**
     * Does nothing while no listener is set. A later setFillScroll call replaces the previous
     * listener.
     */
    public final void dispatchFillScroll(boolean isFillScrollLeft) {
        if (fillScrollListener != null) {
            fillScrollListener.onFillScroll(isFillScrollLeft);
        }
    }


    public static class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int MIN_SWIPE_DISTANCE = 200;

        /**
         * Held weakly so the listener does not itself keep the view reachable. Once the reference
         * is cleared, flings are ignored.
         */
        public final WeakReference<GestureView> viewRef;

        public FlingGestureListener(GestureView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            GestureView view = viewRef.get();
            if (view == null) {
                return false;
            }

            float deltaX = e2.getX() - e1.getX();
            // A fling counts only when it travels more than 200 px horizontally and its horizontal
            // speed exceeds its vertical speed. Example: start x 500, end x 250, velocities 1200
            // and 300 give deltaX -250, which is reported as a left fling.
            if (Math.abs(deltaX) > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > Math.abs(velocityY)) {
                boolean isFillScrollLeft = e2.getX() - e1.getX() < 0;
                GestureView.notifyFillScroll(view, isFillScrollLeft);
                return true;
            }
            // Other flings fall through to the default handling, which reports them as not
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public static void notifyFillScroll(GestureView gestureView, boolean isFillScrollLeft) {
        gestureView.dispatchFillScroll(isFillScrollLeft);
    }

    public void setFillScroll(FillScrollListener l) {
        this.fillScrollListener = l;
    }
}
