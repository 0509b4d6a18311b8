// Stand-in for ARCore's CameraIntrinsics (device SDK, not served): the camera image size, width then height.
package com.google.ar.core;

public class CameraIntrinsics {
    private final int[] imageDimensions;

    CameraIntrinsics(int width, int height) {
        imageDimensions = new int[] {width, height};
    }

    public int[] getImageDimensions() {
        return imageDimensions.clone();
    }
}
