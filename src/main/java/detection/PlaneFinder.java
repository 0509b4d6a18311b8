package detection;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;

import geometry.Vector2;

/** Finds the plane under a view pixel. */
public class PlaneFinder {
    public static final PlaneFinder finder = new PlaneFinder();

    /** The nearest plane hit inside its extents, or null. */
    public Plane findPlane(Frame frame, Vector2 point) {
        for (HitResult hit : frame.hitTest(point.x, point.y)) {
            if (hit.getTrackable() instanceof Plane && ((Plane) hit.getTrackable()).isPoseInExtents(hit.getHitPose())) {
                return (Plane) hit.getTrackable();
            }
        }
        return null;
    }
}
