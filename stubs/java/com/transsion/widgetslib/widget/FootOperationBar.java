// Stand-in for the vendor OS widget library's bottom action bar (no public artifact): one button per
// icon and title, reporting its index.
package com.transsion.widgetslib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FootOperationBar extends LinearLayout {
    public interface OnFootOptBarClickListener {
        void onFootOptBarClick(int position);
    }

    private OnFootOptBarClickListener clickListener;
    private boolean landscape;

    public FootOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setItems(int[] iconIds, int[] titleIds) {
        removeAllViews();
        for (int i = 0; i < iconIds.length; i++) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(titleIds[i]);
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(landscape ? iconIds[i] : 0, landscape ? 0 : iconIds[i], 0, 0);
            int position = i;
            item.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onFootOptBarClick(position);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnFootOptBarClickListener(OnFootOptBarClickListener listener) {
        clickListener = listener;
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void setItemsEnabled(boolean[] enabled) {
        for (int i = 0; i < getChildCount() && i < enabled.length; i++) {
            getChildAt(i).setEnabled(enabled[i]);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
