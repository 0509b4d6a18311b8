/*
 * Keeps this TextView out of findViewsWithText results: it never adds itself and removes its first
 * occurrence if outViews already holds it.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SafeTextView extends TextView {

    public SafeTextView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence searched, int flags) {
        outViews.remove(this);
    }
}
