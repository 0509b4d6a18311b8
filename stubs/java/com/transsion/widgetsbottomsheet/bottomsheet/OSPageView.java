// Stand-in for the vendor bottom-sheet library's OSPageView (no public artifact): one page of a sheet, whose
// content view is its first child.
package com.transsion.widgetsbottomsheet.bottomsheet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class OSPageView extends FrameLayout {
    public OSPageView(Context context) {
        super(context);
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
