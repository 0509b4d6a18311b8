// Stand-in for the vendor OS widget library's pull-to-refresh list (no public artifact): an over-scroll
// offset of 60dp or more, followed by its release to 0, starts one refresh until finishRefresh().
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class OSRefreshRecyclerView extends RecyclerView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final float triggerOffset;
    private OnRefreshListener refreshListener;
    private boolean armed;
    private boolean refreshing;

    public OSRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerOffset = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void setOverScrollOffset(float offset) {
        if (refreshing) {
            return;
        }
        if (offset >= triggerOffset) {
            armed = true;
        } else if (offset <= 0 && armed) {
            armed = false;
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }
}
