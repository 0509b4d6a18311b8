// Stand-in for ARCore's Anchor (device SDK, not served): a fixed pose in the stand-in world, which never moves.
package com.google.ar.core;

public class Anchor {
    private final Pose pose;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    /** Nothing tracks the anchor in the still stand-in world, so there is nothing to stop. */
    public void detach() {
    }
}
