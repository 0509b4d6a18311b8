/*
 * Smooths a stream of points with x, y and width into curved segments. push() shifts a window of
 * four points: latest holds the newest raw point, prev the raw point before it, mid the midpoint
 * of those two, and oldest the previous midpoint. interpolate() evaluates a quadratic curve from
 * oldest to mid with prev as its control point, and moves width linearly from oldest to mid.
 * reset() seeds the window from two points so that the first segment is a straight line.
 */
package app.path;

import com.transsion.tpen.data.bean.PathPoint;

public class PathPointInterpolator {

    public PathPoint prev = new PathPoint();
    public PathPoint mid = new PathPoint();
    public PathPoint latest = new PathPoint();
    public PathPoint oldest = new PathPoint();

    /**
     * The order matters: oldest and prev must copy mid and latest before those two are
     * overwritten. For example, after latest (0,0), pushing (4,0) gives prev (0,0) and mid (2,0).
     */
    public void push(float x, float y, float z) {
        oldest.set(mid);
        prev.set(latest);
        mid.set(av(latest.getX(), x), av(latest.getY(), y), av(latest.getWidth(), z));
        latest.set(x, y, z);
    }

    public void push(PathPoint pathPoint) {
        push(pathPoint.getX(), pathPoint.getY(), pathPoint.getWidth());
    }

    public final float av(float x1, float x2) {
        return (float) ((x1 + x2) / 2.0);
    }

    public PathPoint interpolate(float fraction) {
        double d = (double) fraction;
        float x = (float) interpolateX(d);
        float y = (float) interpolateY(d);
        float width = (float) interpolateWidth(d);
        PathPoint point = new PathPoint();
        point.set(x, y, width);
        return point;
    }

    /**
     * Bernstein form (1-a)²p0 + 2a(1-a)p1 + a²p2; for example p0=0, p1=2, p2=2 and a=0.5 gives
     * -0.5+2 = 1.5.
     */
    public final double quadraticBlend(double p0, double p1, double p2, double alpha) {
        return (p2 - p1 * 2.0d + p0) * alpha * alpha + (p1 - p0) * 2.0d * alpha + p0;
    }

    public final double interpolateWidth(double fraction) {
        return lerp(oldest.getWidth(), mid.getWidth(), fraction);
    }

    public final double lerp(double a, double b, double fraction) {
        return a + ((b - a) * fraction);
    }

    public final double interpolateX(double fraction) {
        return quadraticBlend(oldest.getX(), prev.getX(), mid.getX(), fraction);
    }

    public final double interpolateY(double fraction) {
        return quadraticBlend(oldest.getY(), prev.getY(), mid.getY(), fraction);
    }

    /**
     * prev is set to the quarter point, so the control point lies on the line. For example, x=0
     * and x2=4 give oldest 0, prev 1, mid 2 and latest 4.
     */
    public void reset(float x, float y, float z, float x2, float y2, float z2) {
        oldest.set(x, y, z);
        float f = av(x, x2);
        float f2 = av(y, y2);
        float f3 = av(z, z2);
        mid.set(f, f2, f3);
        prev.set(av(x, f), av(y, f2), av(z, f3));
        latest.set(x2, y2, z2);
    }

    public void reset(PathPoint pathPoint, PathPoint pathPoint2) {
        reset(pathPoint.getX(), pathPoint.getY(), pathPoint.getWidth(), pathPoint2.getX(), pathPoint2.getY(), pathPoint2.getWidth());
    }
}
