/*
 * Gives the AR ruler's record package a view type that can be inflated from layout XML, with all
 * drawing and surface behavior inherited from ArSurfaceBase.
 */
package com.transsion.arruler.record;

import android.content.Context;
import android.util.AttributeSet;

import surface.ArSurfaceBase;

public class ARSurfaceView extends ArSurfaceBase {

    public ARSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
