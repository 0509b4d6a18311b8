// Stand-in for ARCore's HitResult (device SDK, not served): where a screen ray met a trackable.
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;
    private final Trackable trackable;

    HitResult(Pose hitPose, Trackable trackable) {
        this.hitPose = hitPose;
        this.trackable = trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    public Trackable getTrackable() {
        return trackable;
    }
}
