// Stand-in for the vendor OS widget library's swipe-menu item (no public artifact): one button of a row's menu.
package app.util;

import android.content.Context;

public class SwipeMenuItem {
    private final Context context;
    private final int position;
    private int backgroundColorRes;
    private int iconRes;

    /** position is the adapter position of the row the menu belongs to. */
    public SwipeMenuItem(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public Context getContext() {
        return context;
    }

    public int getPosition() {
        return position;
    }

    /** colorRes is a color resource id. */
    public void setBackgroundColor(int colorRes) {
        backgroundColorRes = colorRes;
    }

    public int getBackgroundColor() {
        return backgroundColorRes;
    }

    public void setIcon(int drawableRes) {
        iconRes = drawableRes;
    }

    public int getIcon() {
        return iconRes;
    }
}
