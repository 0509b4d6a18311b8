/*
 * Acts as a radio group over its children. Each child's tag must parse as an integer position,
 * checkedPosition holds the selected one (-1 until set), and notifyCheckedChanged tells the
 * listener and syncs Checkable children. The selection changes through setCheckedPosition, or in
 * single mode on a touch down over an enabled child.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class LocalSimLayoutContainer extends RelativeLayout {

    public OnCheckedChangeListener checkedListener;
    public int checkedPosition;
    public boolean checkedChanged;
    public boolean singleMode = false;

    public LocalSimLayoutContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        checkedPosition = -1;
    }

    /**
     * Hit test in parent coordinates. Points exactly on a left, right, top or bottom edge count as
     * outside.
     */
    public final boolean isPointInView(float x, float y, View view) {
        int right = view.getRight();
        int left = view.getLeft();
        int bottom = view.getBottom();
        int top = view.getTop();
        return x >= 0 && left < x && x < right && y >= 0 && y < bottom && y > top;
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    public final void notifyCheckedChanged() {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(checkedPosition);
        }
        // Child index, not tag, is compared with checkedPosition here. Disabled Checkable children
        // keep their current state.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof Checkable) {
                if (childAt.isEnabled()) {
                    ((Checkable) childAt).setChecked(i == checkedPosition);
                }
            }
        }

    }

    public void setOnCheckedChange(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setSingleMode(boolean single) {
        singleMode = single;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down is checked; the mask drops the pointer index bits.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                boolean result = isPointInView(x, y, childAt);
                boolean enabled = childAt.isEnabled();
                // With singleMode off, touches never change the selection. A touched child's tag
                // must be non-null and numeric, or parsing throws.
                if (result && singleMode) {
                    int position = Integer.parseInt(childAt.getTag().toString());
                    boolean checked = position == checkedPosition;
                    // Already-checked or disabled children leave the selection alone. If
                    // overlapping children contain the point, the last one in child order wins.
                    if (!checked && enabled) {
                        checkedPosition = position;
                        checkedChanged = true;
                    }
                }
            }
            // The flag is cleared before notifying, and the event is still passed on to the
            // children afterward.
            if (checkedChanged) {
                checkedChanged = false;
                notifyCheckedChanged();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every child's tag is parsed. A position that matches no tag leaves the state unchanged, and
     * listeners are told only when the matched child is Checkable.
     */
    public void setCheckedPosition(int checkedPosition) {
        View view = null;
        for (int i = 0; i < getChildCount(); i++) {
            int position = Integer.parseInt(getChildAt(i).getTag().toString());
            if (position == checkedPosition) {
                view = getChildAt(i);
                this.checkedPosition = checkedPosition;
            }
        }
        if (view instanceof Checkable) {
           notifyCheckedChanged();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedPosition);
    }
}
