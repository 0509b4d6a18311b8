package utils;

import android.view.View;
import android.view.ViewGroup;

import com.transsion.scanningrecharger.util.WindowInfo;

import app.log.WindowSize;

/**
 * Sets a view's margins by the window's size class: compact, medium or expanded.
 */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void applyMargins(WindowInfo info, int compact, int medium, int expanded, InsetEdge edge, View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int margin = info.getWindowSizeClass() == WindowSize.EXPANDED ? expanded
                : info.getWindowSizeClass() == WindowSize.MEDIUM ? medium : compact;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (edge == InsetEdge.START_END) {
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        }
        view.setLayoutParams(params);
    }
}
