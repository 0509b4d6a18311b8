/*
 * Passes each scroll offset change, with the new and old values, to one optional listener after
 * HorizontalScrollView has handled it. Setting a listener replaces the old one, and null turns
 * reporting off.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    public OnHorizontalScrollListener scrollListener = null;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            scrollListener.onHorizontalScroll(this, x, y, oldx, oldy);
        }
    }

    public void setHorizontalScrollViewListener(OnHorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnHorizontalScrollListener {
        void onHorizontalScroll(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
