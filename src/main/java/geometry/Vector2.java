/*
 * A plain float pair with several alias names for the same operations, such as plus, minus and
 * distanceTo, each delegating to one implementation.
 */
package geometry;

/**
 * 2D float vector, also used for screen points. Arithmetic returns new vectors; normalize and the
 * setters change this one.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this(v.x, v.y);
    }

    public Vector2 add(Vector2 v) { return new Vector2(x + v.x, y + v.y); }

    public Vector2 plus(Vector2 v) { return add(v); }

    public Vector2 sub(Vector2 v) { return new Vector2(x - v.x, y - v.y); }

    public Vector2 subtract(Vector2 v) { return sub(v); }

    public Vector2 minus(Vector2 v) { return sub(v); }

    public Vector2 scale(float s) { return new Vector2(x * s, y * s); }

    public Vector2 times(float s) { return scale(s); }

    public float dot(Vector2 v) { return x * v.x + y * v.y; }

    /** Turned 90° counter-clockwise. */
    public Vector2 perpendicular() { return new Vector2(-y, x); }

    public float length() { return (float) Math.sqrt(x * x + y * y); }

    /**
     * A zero vector has no direction and is left as (0, 0) instead of being divided by zero.
     */
    public Vector2 normalize() {
        float l = length();
        if (l > 0) {
            x /= l;
            y /= l;
        }
        return this;
    }

    /**
     * Normalizes a copy, so this vector keeps its length: (3, 4) gives (0.6, 0.8).
     */
    public Vector2 normalized() { return new Vector2(this).normalize(); }

    /**
     * Comparing squared distances orders points without taking a square root.
     */
    public float distanceSquared(Vector2 v) {
        float dx = x - v.x, dy = y - v.y;
        return dx * dx + dy * dy;
    }

    public float distance(Vector2 v) { return (float) Math.sqrt(distanceSquared(v)); }

    public float distanceTo(Vector2 v) { return distance(v); }

    /** Unsigned angle between the two, in radians, from 0 to pi. */
    public float angleTo(Vector2 v) {
        float l = length() * v.length();
        if (l == 0) return 0;
        // Rounding can push the cosine a little past 1 or -1, where acos gives NaN, so it is
        // clamped first. A zero-length vector on either side gives 0.
        return (float) Math.acos(Math.max(-1f, Math.min(1f, dot(v) / l)));
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vector2 v) { set(v.x, v.y); }

    public void setFrom(Vector2 v) { set(v.x, v.y); }

    /**
     * Uses exact float comparison; a null argument gives false.
     */
    public boolean isSameAs(Vector2 v) { return v != null && x == v.x && y == v.y; }

    /**
     * t of 0 gives a, t of 1 gives b, and values outside 0..1 extrapolate along the line.
     */
    public static Vector2 lerp(Vector2 a, Vector2 b, float t) {
        return new Vector2(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    /** From a to b. */
    public static Vector2 difference(Vector2 a, Vector2 b) { return b.sub(a); }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
