/*
 * The 3D counterpart of Vector2 with the same alias methods, plus the cross product and array
 * conversion. Quaternion uses its normalize, dot and setCross.
 */
package geometry;

/**
 * 3D float vector. Arithmetic returns new vectors; normalize and the setters change this one.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(float[] v) {
        // Reads the first three entries; an array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        this(v[0], v[1], v[2]);
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    public Vector3 add(Vector3 v) { return new Vector3(x + v.x, y + v.y, z + v.z); }

    public Vector3 plus(Vector3 v) { return add(v); }

    public Vector3 sub(Vector3 v) { return new Vector3(x - v.x, y - v.y, z - v.z); }

    public Vector3 subtract(Vector3 v) { return sub(v); }

    public Vector3 scale(float s) { return new Vector3(x * s, y * s, z * s); }

    public Vector3 times(float s) { return scale(s); }

    public float dot(Vector3 v) { return x * v.x + y * v.y + z * v.z; }

    /**
     * The dot product with itself is the squared length: (1, 2, 2) gives 9, so the length is 3.
     */
    public float length() { return (float) Math.sqrt(dot(this)); }

    /**
     * Builds a temporary difference vector on each call.
     */
    public float distance(Vector3 v) { return sub(v).length(); }

    public float distanceTo(Vector3 v) { return distance(v); }

    public Vector3 normalize() {
        float l = length();
        // A zero vector is left unchanged, so normalized() of (0, 0, 0) is still (0, 0, 0).
        if (l > 0) {
            x /= l;
            y /= l;
            z /= l;
        }
        return this;
    }

    public Vector3 normalized() { return new Vector3(this).normalize(); }

    /**
     * Returns a new array on each call, so changing it leaves the vector as it is.
     */
    public float[] toArray() { return new float[] {x, y, z}; }

    public void set(Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public void setFrom(Vector3 v) { set(v); }

    /** This becomes a x b; a or b may be this vector. */
    public void setCross(Vector3 a, Vector3 b) {
        // All three parts are computed before any is written, which is what lets a or b be this
        // vector. (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1).
        float cx = a.y * b.z - a.z * b.y, cy = a.z * b.x - a.x * b.z, cz = a.x * b.y - a.y * b.x;
        x = cx;
        y = cy;
        z = cz;
    }

    /**
     * Uses exact float comparison; null gives false.
     */
    public boolean isSameAs(Vector3 v) { return v != null && x == v.x && y == v.y && z == v.z; }

    public boolean sameAs(Vector3 v) { return isSameAs(v); }

    public static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
