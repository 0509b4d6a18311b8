package app.overscroll;

import androidx.recyclerview.widget.RecyclerView;

public final class OverScrollDecorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    private OverScrollDecorHelper() {
    }

    /** Only vertical lists over-scroll. */
    public static OverScrollDecor setUpOverScroll(RecyclerView view, int orientation) {
        return new OverScrollDecor(view);
    }
}
