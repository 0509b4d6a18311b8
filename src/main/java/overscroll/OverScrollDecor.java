/*
 * Installs itself as the view's touch listener and follows moves along one axis. Once the view can
 * scroll no further in the pull's direction, it shifts the view by half the finger's travel
 * instead of letting it scroll. The offset lives in one field and is written to the translation
 * and the listener together. On release an animator runs it back to zero.
 */
package overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a scrolling view be pulled past its start or end edge with resistance and springs it back
 * on release, telling the listener each offset.
 */
public class OverScrollDecor implements View.OnTouchListener {
    private static final float RESISTANCE = 0.5f;
    private final View view;
    private final boolean vertical;
    private OnOverScrollListener listener;
    private float lastPosition = Float.NaN;
    private float offset;

    OverScrollDecor(View view, boolean vertical) {
        this.view = view;
        this.vertical = vertical;
        // Replaces any touch listener the view had before.
        view.setOnTouchListener(this);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float position = vertical ? event.getRawY() : event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The first move after a release has no previous position and counts as no travel.
                float delta = Float.isNaN(lastPosition) ? 0 : position - lastPosition;
                lastPosition = position;
                boolean atStart = vertical ? !view.canScrollVertically(-1) : !view.canScrollHorizontally(-1);
                boolean atEnd = vertical ? !view.canScrollVertically(1) : !view.canScrollHorizontally(1);
                // Once an offset exists, every move adjusts it, even if the view could scroll
                // again.
                if (offset != 0 || (delta > 0 && atStart) || (delta < 0 && atEnd)) {
                    // Pulling 40 px down at the top gives an offset of 20. From an offset of 20,
                    // moving 60 px up gives next -10, which is clamped to 0.
                    float next = offset + delta * RESISTANCE;
                    // The pull never crosses back over the resting position.
                    setOffset(offset > 0 ? Math.max(0, next) : offset < 0 ? Math.min(0, next) : next);
                    // Consuming the move keeps the view from scrolling its content while it is
                    // shifted.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPosition = Float.NaN;
                if (offset != 0) {
                    ValueAnimator back = ValueAnimator.ofFloat(offset, 0);
                    back.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
                    back.start();
                    return true;
                }
                return false;
            default:
                // Down and other actions only record the position, so the first move measures from
                // the touch point.
                lastPosition = position;
                return false;
        }
    }

    /**
     * Every offset change goes through here, which keeps the field, the translation and the
     * listener in step.
     */
    private void setOffset(float value) {
        offset = value;
        if (vertical) {
            view.setTranslationY(value);
        } else {
            view.setTranslationX(value);
        }
        if (listener != null) {
            listener.onOverScroll(value);
        }
    }

    public interface OnOverScrollListener {
        void onOverScroll(float offset);
    }
}
