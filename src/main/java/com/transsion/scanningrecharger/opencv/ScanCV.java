/*
 * Declares native image routines from the scan_cv library, which loads once when the class
 * initializes. A load failure is only printed, so any later native call would then throw
 * UnsatisfiedLinkError.
 */
package com.transsion.scanningrecharger.opencv;

import android.graphics.Bitmap;

class ScanCV {

    static {
        try {
            System.loadLibrary("scan_cv");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static native boolean nativeMakeBitmapColorful(Bitmap bitmap);

    public static native boolean nativeMakeBitmapGray(Bitmap bitmap);

    public static native boolean nativeDetectContours(Bitmap bitmap, float[] docContours);

    public static native boolean nativeMakeBitmapBlackWhite(Bitmap bitmap);

    public static native boolean nativeCalcDocArea(Bitmap bitmap, float[] in_docContours, float[] out_docArea);
}
