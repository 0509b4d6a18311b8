// Stand-in for ARCore's Plane (device SDK, not served): a rectangle of extentX by extentZ around its center pose,
// lying in the pose's local XZ plane.
package com.google.ar.core;

public class Plane implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    private final Pose centerPose;
    private final Type type;
    private final float extentX;
    private final float extentZ;

    Plane(Pose centerPose, Type type, float extentX, float extentZ) {
        this.centerPose = centerPose;
        this.type = type;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    public Type getType() {
        return type;
    }

    public boolean isPoseInExtents(Pose pose) {
        float[] local = centerPose.inverse().transformPoint(pose.getTranslation());
        return Math.abs(local[0]) <= extentX / 2 && Math.abs(local[2]) <= extentZ / 2;
    }
}
