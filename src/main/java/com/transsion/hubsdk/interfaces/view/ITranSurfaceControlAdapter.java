package com.transsion.hubsdk.interfaces.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The interface Tran surface control adapter.
 */
public interface ITranSurfaceControlAdapter {

    /**
     * Capture display as bitmap bitmap.
     *
     * @param sourceCrop the source crop
     * @return the bitmap
     */
    Bitmap captureDisplayAsBitmap(Rect sourceCrop);
    /**
     * Requests a scale change for the given package and window.
     *
     * @param packageName the package name
     * @param explicitWindowName the window name
     */
    void isRequestChangeScale(String packageName,String explicitWindowName);
}
