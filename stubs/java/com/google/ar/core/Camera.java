// Stand-in for ARCore's Camera (device SDK, not served): a pinhole camera with a 60° vertical field of view at the
// session's fixed pose, seeing the viewport the display geometry gave.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    static final float FOV_Y = 60f;

    private final Pose pose;
    private final int viewportWidth;
    private final int viewportHeight;
    private final CameraIntrinsics textureIntrinsics;

    Camera(Pose pose, int viewportWidth, int viewportHeight, int imageWidth, int imageHeight) {
        this.pose = pose;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.textureIntrinsics = new CameraIntrinsics(imageWidth, imageHeight);
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Matrix.perspectiveM(dest, offset, FOV_Y, (float) viewportWidth / viewportHeight, near, far);
    }

    public void getViewMatrix(float[] dest, int offset) {
        pose.inverse().toMatrix(dest, offset);
    }

    public CameraIntrinsics getTextureIntrinsics() {
        return textureIntrinsics;
    }

    /** World-space direction of the ray through view pixel (x, y). */
    float[] rayDirection(float x, float y) {
        float tanY = (float) Math.tan(Math.toRadians(FOV_Y / 2));
        float ndcX = 2 * x / viewportWidth - 1;
        float ndcY = 1 - 2 * y / viewportHeight;
        return pose.rotateVector(new float[] {ndcX * tanY * viewportWidth / viewportHeight, ndcY * tanY, -1});
    }
}
