package app.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a drag past the top of a list: while the list is at its top, half the downward drag is
 * reported as the over-scroll offset; lifting the finger reports 0.
 */
public class OverScrollDecor implements View.OnTouchListener {

    /** Hears the over-scroll offset in pixels. */
    public interface OverScrollUpdateListener {
        void onOverScrollUpdate(float offset);
    }

    private final RecyclerView view;
    private OverScrollUpdateListener listener;
    private float startY = Float.NaN;

    @SuppressLint("ClickableViewAccessibility")
    OverScrollDecor(RecyclerView view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public void setOverScrollUpdateListener(OverScrollUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = view.canScrollVertically(-1) ? Float.NaN : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(startY) && !view.canScrollVertically(-1)) {
                    startY = event.getY();
                }
                if (!Float.isNaN(startY)) {
                    update(Math.max(0, (event.getY() - startY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!Float.isNaN(startY)) {
                    update(0);
                }
                startY = Float.NaN;
                break;
            default:
                break;
        }
        return false;
    }

    private void update(float offset) {
        view.setTranslationY(offset);
        if (listener != null) {
            listener.onOverScrollUpdate(offset);
        }
    }
}
