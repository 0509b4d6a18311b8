package ar;

import app.ruler.arhit.Ray;
import app.ruler.arhit.RayCaster;
import app.measure.MeasureRenderer;
import geometry.Vector2;
import geometry.Vector3;

public class RayIntersector {

  /**
   * Intersects segment l0-l1 with segment p0-p1 in 2D. Returns null when they are near parallel or
   * when either segment misses.
   */
  public static Vector2 intersectPlane(Vector2 p0, Vector2 p1, Vector2 l0, Vector2 l1) {
    Vector2 pLine = p1.sub(p0);
    Vector2 normal = pLine.perpendicular().normalized();
    float d = -normal.dot(p0);

    Vector2 line = l1.sub(l0);
    float dot = normal.dot(line.normalized());

    // Reject lines that are within about one degree of parallel
    if (Math.abs(dot) < 0.017452406f) return null;

    // t is the fraction along l0-l1: 0 at l0, 1 at l1, and 0.5 at its midpoint.
    float t = (-d - normal.dot(l0)) / normal.dot(line);

    if (t < 0 || t > 1) return null;

    Vector2 intersection = l0.add(line.scale(t));

    // Check to make sure these are on the correct sides!
    Vector2 testDiff = intersection.sub(p0);
    // Together these keep the hit between p0 and p1: not behind p0 and no farther than p1.
    if (!(testDiff.dot(pLine) >= 0)) return null;
    if (!(testDiff.length() <= pLine.length())) return null;

    return intersection;
  }

  public static Vector2 intersectFromPositions(Vector2[] points, ScreenProjection.ScreenPosition[] screenPositions) {
    return intersectPlane(points[0], points[1], screenPositions[0].point, screenPositions[1].point);
  }

  /**
   * A null p gives null. The second cross product gives the normal of a plane holding the ray and
   * crossing the eye-segment plane, so the hit is the point on v1-v2 seen under p.
   */
  public static Vector3 hitTestWorld(Vector2 p, Vector3 v1, Vector3 v2) {
    if (p == null) return null;
    // Cast a ray through the screen point p
    Ray ray = RayCaster.unprojectRay(p, new Vector2(MeasureRenderer.viewWidth, MeasureRenderer.viewHeight), MeasureRenderer.viewProjection);
    Vector3 osd1 = ray.origin.sub(v1);
    Vector3 osd2 = ray.origin.sub(v2);

    Vector3 dir = new Vector3();
    dir.setCross(osd1, osd2);
    dir.normalize();
    dir.setCross(dir, ray.direction);
    Vector3 intersect = intersectLine(dir, ray.origin, v1, v2);
    return intersect;
  }

  public static Vector3 intersectLine(Vector3 n, Vector3 s, Vector3 p1, Vector3 p2) {
    //If the line is parallel to the plane,
    //return null.
    Ray testLine = new Ray(p1, p2.sub(p1));

    if (Math.abs(testLine.direction.normalized().dot(n)) < 0.01745f)
      return null;

    //There exists at least one solution.
    //Find the value for the parameter t.
    float t = (-(-n.dot(s)) - testLine.origin.dot(n)) / testLine.direction.dot(n);
    // The margin lets hits just past either endpoint count, so t = 1.005 is kept.
    if (t < -0.01f || t > 1.01f) return null;

    //Determine the point of intersection.
    Vector3 intersectPoint = testLine.origin.add(testLine.direction.scale(t));

    return intersectPoint;
  }
}
