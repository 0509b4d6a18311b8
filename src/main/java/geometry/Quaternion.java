package geometry;

/** Unit rotation quaternion (x, y, z, w). */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    /** The shortest rotation that turns direction a into direction b. */
    public static Quaternion rotationBetween(Vector3 a, Vector3 b) {
        Vector3 u = a.normalized(), v = b.normalized();
        float d = u.dot(v);
        Vector3 axis = new Vector3();
        Quaternion q = new Quaternion();
        if (d < -0.999999f) {
            // Opposite directions: half a turn about any axis across a.
            axis.setCross(Math.abs(u.x) < 0.9f ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0), u);
            axis.normalize();
            q.x = axis.x;
            q.y = axis.y;
            q.z = axis.z;
            q.w = 0;
            return q;
        }
        axis.setCross(u, v);
        float n = (float) Math.sqrt(axis.dot(axis) + (1 + d) * (1 + d));
        q.x = axis.x / n;
        q.y = axis.y / n;
        q.z = axis.z / n;
        q.w = (1 + d) / n;
        return q;
    }
}
