package overscroll;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives lists and scroll views the pull-past-the-edge bounce of OverScrollDecor.
 */
public class OverScrollHelper {

    /**
     * orientation 0 is vertical, 1 horizontal; the system edge glow stays only with keepGlow.
     */
    public static OverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation, boolean keepGlow) {
        if (!keepGlow) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return new OverScrollDecor(recyclerView, orientation == 0);
    }

    public static OverScrollDecor setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return new OverScrollDecor(scrollView, true);
    }
}
