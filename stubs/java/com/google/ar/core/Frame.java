// Stand-in for ARCore's Frame (device SDK, not served): one update of the stand-in world; hit tests intersect the
// screen ray with the session's one plane.
package com.google.ar.core;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final Plane plane;
    private final long timestamp;

    Frame(Camera camera, Plane plane, long timestamp) {
        this.camera = camera;
        this.plane = plane;
        this.timestamp = timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Nearest first; the plane is hit wherever the ray meets it in front of the camera, inside its extents or not. */
    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        float[] o = camera.getPose().getTranslation();
        float[] d = camera.rayDirection(x, y);
        float[] n = plane.getCenterPose().getYAxis();
        float[] c = plane.getCenterPose().getTranslation();
        float denom = n[0] * d[0] + n[1] * d[1] + n[2] * d[2];
        if (Math.abs(denom) < 1e-6f) return hits;
        float t = (n[0] * (c[0] - o[0]) + n[1] * (c[1] - o[1]) + n[2] * (c[2] - o[2])) / denom;
        if (t <= 0) return hits;
        float[] p = {o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]};
        hits.add(new HitResult(new Pose(p, plane.getCenterPose().getRotationQuaternion()), plane));
        return hits;
    }
}
