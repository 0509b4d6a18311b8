/*
 * Exposes ScanCV's package-private native routines to other packages. Each method passes its
 * bitmap and arrays straight through and returns the native boolean result, with no checks of its
 * own.
 */
package com.transsion.scanningrecharger.opencv;

import android.graphics.Bitmap;

public class ScanCvHelper {
    /**
     * Passes docContours as the native in_docContours array and docArea as out_docArea.
     */
    public static boolean calcDocArea(Bitmap bitmap, float[] docContours, float[] docArea) {
        return ScanCV.nativeCalcDocArea(bitmap, docContours, docArea);
    }

    public static boolean detectContours(Bitmap bitmap, float[] contours) {
        return ScanCV.nativeDetectContours(bitmap, contours);
    }

    public static boolean makeBitmapBlackWhite(Bitmap bitmap) {
        return ScanCV.nativeMakeBitmapBlackWhite(bitmap);
    }

    public static boolean makeBitmapColorful(Bitmap bitmap) {
        return ScanCV.nativeMakeBitmapColorful(bitmap);
    }

    public static boolean makeBitmapGray(Bitmap bitmap) {
        return ScanCV.nativeMakeBitmapGray(bitmap);
    }
}
