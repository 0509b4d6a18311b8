/*
 * Sets only the bottom offset of each RecyclerView item, so the gap follows every item, the last
 * included, and nothing is added above the first.
 */
package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given gap, in pixels, after every item. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}
