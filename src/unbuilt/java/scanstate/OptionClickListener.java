/*
 * Click listener that takes an actions object, a saved-state bundle, three icons and three frames
 * at construction. On every click, it passes them with the clicked view to the static
 * RenleDorActions.runApplyAutoFlash. It keeps no state of its own beyond these final references.
 */
package scanstate;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.transsion.scanningrecharger.view.activity.textrecognized.RenleDorActions;

/**
 * Click listener that forwards the clicked view and the option views to RenleDorActions.
 */
public final class OptionClickListener implements View.OnClickListener {

    /**
     * Values captured at construction; every click forwards the same saved state and views to
     * RenleDorActions.
     */
    public final RenleDorActions activity;
    public final Bundle savedState;
    public final ImageView iconFirst;
    public final ImageView iconSecond;
    public final ImageView iconThird;
    public final FrameLayout frameFirst;
    public final FrameLayout frameSecond;
    public final FrameLayout frameThird;

    /**
     * Stores the references as given, without copying or null checks, so each click sees any later
     * changes to the bundle or views.
     */
    public OptionClickListener(
            RenleDorActions activity,
            Bundle savedState,
            ImageView iconFirst,
            ImageView iconSecond,
            ImageView iconThird,
            FrameLayout frameFirst,
            FrameLayout frameSecond,
            FrameLayout frameThird) {
        this.activity = activity;
        this.savedState = savedState;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.frameFirst = frameFirst;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view goes last, after the eight stored values.
        RenleDorActions.runApplyAutoFlash(
                activity,
                savedState,
                iconFirst,
                iconSecond,
                iconThird,
                frameFirst,
                frameSecond,
                frameThird,
                v);
    }
}
