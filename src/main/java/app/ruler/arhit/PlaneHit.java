package app.ruler.arhit;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

/** Where the aim met a plane: the hit pose, and the plane when one is known. */
public class PlaneHit {
    public Pose pose;
    public Plane plane;

    public PlaneHit(Pose pose, Plane plane) {
        this.pose = pose;
        this.plane = plane;
    }

    public boolean isVertical() {
        return plane != null && plane.getType() == Plane.Type.VERTICAL;
    }
}
