// Stand-in for the vendor OS widget library's OSBaseBottomSheetDialog (no public artifact): an Activity shown as a
// bottom sheet. The subclass gives the sheet's layout and sets it up in initView; a close button above the content
// and a tap outside the sheet finish the activity while they are enabled.
package com.transsion.widgetsbottomsheet.bottomsheet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public abstract class OSBaseBottomSheetDialog extends Activity {
    private View closeView;
    private int maxHeight = Integer.MAX_VALUE;

    /** The layout of the sheet's content. */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        LinearLayout sheet = new LinearLayout(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int size = Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec)));
            }
        };
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true);
        ImageButton close = new ImageButton(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> finish());
        closeView = close;
        sheet.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        getLayoutInflater().inflate(getLayoutId(), sheet, true);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(v -> {
            if (isDismissEnabled()) {
                finish();
            }
        });
        setContentView(root);
        initView();
    }

    /** Shows the close button when it is enabled. */
    public void initView() {
        setCloseViewVisible(isCloseEnabled());
    }

    public boolean isCloseEnabled() {
        return true;
    }

    /** Whether a tap outside the sheet closes it. */
    public boolean isDismissEnabled() {
        return true;
    }

    public void setCloseViewVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseViewEnabled(boolean enabled) {
        closeView.setEnabled(enabled);
    }

    /** Caps the sheet's height in pixels. */
    public void setMaxHeight(int height) {
        maxHeight = height;
        if (closeView != null) {
            ((View) closeView.getParent()).requestLayout();
        }
    }
}
