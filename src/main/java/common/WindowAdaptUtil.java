/*
 * Picks one margin out of three by the window size class and writes it into a view's margin layout
 * params, either on top or on both start and end. adaptAll applies the same margin to several
 * views.
 */
package common;

import android.view.View;
import android.view.ViewGroup;

import com.transsion.scanningrecharger.util.WindowInfo;

import app.log.WindowSize;

/**
 * Sets a view's margins by the window's size class: the medium, expanded and compact values are
 * given in that order.
 */
public class WindowAdaptUtil {

    public static void adapt(WindowInfo info, int medium, int expanded, int compact, AdaptDirection direction, View view) {
        // Null views and views whose params carry no margins are skipped without error.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // With medium 16, expanded 32 and compact 8, an EXPANDED window gives 32, and any class
        // other than EXPANDED or MEDIUM gives 8.
        int margin = info.getWindowSizeClass() == WindowSize.EXPANDED ? expanded
                : info.getWindowSizeClass() == WindowSize.MEDIUM ? medium : compact;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (direction == AdaptDirection.TOP) {
            params.topMargin = margin;
        } else {
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        }
        // Setting the params back makes the view lay out again with the new margin.
        view.setLayoutParams(params);
    }

    public static void adaptAll(WindowInfo info, int medium, int expanded, int compact, AdaptDirection direction, View... views) {
        for (View view : views) {
            adapt(info, medium, expanded, compact, direction, view);
        }
    }
}
