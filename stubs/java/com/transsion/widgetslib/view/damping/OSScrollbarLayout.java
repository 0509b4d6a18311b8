// Stand-in for the vendor OS widget library's OSScrollbarLayout (no public artifact): a frame around a list; the
// vendor one draws a scrollbar that follows the list's over-scroll pull, this one only keeps the pull.
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class OSScrollbarLayout extends FrameLayout {
    private View overScrollView;
    private float overScroll;

    public OSScrollbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollView(View view) {
        overScrollView = view;
    }

    /** The list was pulled by distance pixels past its edge. */
    public void updateOverScroll(float distance) {
        overScroll = distance;
        invalidate();
    }
}
