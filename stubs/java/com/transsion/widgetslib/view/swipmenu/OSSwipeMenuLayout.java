// Stand-in for the vendor OS widget library's swipe-menu row (no public artifact): dragging the row's
// content to the start uncovers the right menu, whose buttons report (view, position, direction), direction
// being the button's place from the left; the first item added sits at the far right.
package com.transsion.widgetslib.view.swipmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.SwipeMenuItem;

public class OSSwipeMenuLayout extends FrameLayout {
    public interface MenuCreator {
        void create(SwipeMenu leftMenu, SwipeMenu rightMenu);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, int direction);
    }

    public interface OnDeleteListener {
        void onDeleteAnimationEnd(int position);
    }

    private final int touchSlop;
    private final int buttonWidth;
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private LinearLayout menuView;
    private boolean swipeEnable = true;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public OSSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        buttonWidth = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    public void setMenuCreator(MenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            closeMenu();
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    public boolean isMenuOpen() {
        return content() != null && content().getTranslationX() != 0;
    }

    public void closeMenu() {
        if (content() != null) {
            content().setTranslationX(0);
        }
    }

    /** Closes the menu and hands the row's adapter position to listener. */
    public void deleteItem(RecyclerView.ViewHolder holder, OnDeleteListener listener) {
        closeMenu();
        listener.onDeleteAnimationEnd(holder.getBindingAdapterPosition());
    }

    private int buildMenu() {
        if (menuView != null) {
            removeView(menuView);
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(left, right);
        }
        List<SwipeMenuItem> items = right.getMenuItems();
        menuView = new LinearLayout(getContext());
        for (int i = items.size() - 1; i >= 0; i--) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.getBackgroundColor() != 0) {
                button.setBackgroundColor(getContext().getColor(item.getBackgroundColor()));
            }
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            int direction = items.size() - 1 - i;
            button.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, item.getPosition(), direction);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
        }
        addView(menuView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        return buttonWidth * items.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = content().getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (downTranslation == 0) {
                        buildMenu();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuView == null) {
            return super.onTouchEvent(ev);
        }
        int menuWidth = buttonWidth * menuView.getChildCount();
        float translation = Math.max(-menuWidth, Math.min(0, downTranslation + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content().setTranslationX(translation < -menuWidth / 2f ? -menuWidth : 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
