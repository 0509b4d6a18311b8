package app.ruler.arhit;

import com.google.ar.core.Pose;

import geometry.Vector2;
import geometry.Vector3;

public class HitTester {
    /**
     * Meets the ray through a view pixel with the plane through planePose's origin that is spanned
     * by its local X and Z axes. The hit keeps planePose's rotation. Null when the ray runs along
     * the plane, meets it behind the camera, or the matrix cannot be inverted.
     */
    public static Pose hitTestPlane(float[] viewProjection, Pose planePose, Vector2 point, int width, int height) {
        Ray ray = RayCaster.unprojectRay(point, new Vector2(width, height), viewProjection);
        if (ray == null) return null;
        Vector3 normal = new Vector3(planePose.getYAxis());
        float denominator = normal.dot(ray.direction);
        if (Math.abs(denominator) < 1e-6f) return null;
        float t = normal.dot(new Vector3(planePose.getTranslation()).sub(ray.origin)) / denominator;
        if (t < 0) return null;
        return new Pose(ray.origin.add(ray.direction.scale(t)).toArray(), planePose.getRotationQuaternion());
    }
}
