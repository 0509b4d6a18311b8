// Stand-in for ARCore's Pose (device SDK, not served): a rigid transform, translation plus unit quaternion (x, y, z, w).
package com.google.ar.core;

/**
 * Lacks ARCore's compose, IDENTITY and qx to qw getters; nothing normalizes the quaternion given
 * and rotate assumes unit length, so a non-unit one gives wrong rotations and axes.
 */
public class Pose {
    private final float[] t;
    private final float[] q;

    public Pose(float[] translation, float[] rotation) {
        t = new float[] {translation[0], translation[1], translation[2]};
        q = new float[] {rotation[0], rotation[1], rotation[2], rotation[3]};
    }

    public float tx() { return t[0]; }

    public float ty() { return t[1]; }

    public float tz() { return t[2]; }

    public float[] getTranslation() { return t.clone(); }

    public float[] getRotationQuaternion() { return q.clone(); }

    public Pose inverse() {
        float[] c = {-q[0], -q[1], -q[2], q[3]};
        float[] r = rotate(c, t);
        return new Pose(new float[] {-r[0], -r[1], -r[2]}, c);
    }

    public float[] transformPoint(float[] point) {
        float[] r = rotate(q, point);
        return new float[] {r[0] + t[0], r[1] + t[1], r[2] + t[2]};
    }

    public float[] rotateVector(float[] vector) { return rotate(q, vector); }

    public void rotateVector(float[] in, int inOffset, float[] out, int outOffset) {
        float[] r = rotate(q, new float[] {in[inOffset], in[inOffset + 1], in[inOffset + 2]});
        System.arraycopy(r, 0, out, outOffset, 3);
    }

    public float[] getXAxis() { return rotate(q, new float[] {1, 0, 0}); }

    public float[] getYAxis() { return rotate(q, new float[] {0, 1, 0}); }

    public float[] getZAxis() { return rotate(q, new float[] {0, 0, 1}); }

    /** Column-major 4x4 matrix, as OpenGL reads it. */
    public void toMatrix(float[] dest, int offset) {
        float[] x = getXAxis(), y = getYAxis(), z = getZAxis();
        float[] m = {x[0], x[1], x[2], 0, y[0], y[1], y[2], 0, z[0], z[1], z[2], 0, t[0], t[1], t[2], 1};
        System.arraycopy(m, 0, dest, offset, 16);
    }

    /** v' = v + 2w(u x v) + 2u x (u x v), u the vector part of the unit quaternion. */
    static float[] rotate(float[] q, float[] v) {
        float cx = q[1] * v[2] - q[2] * v[1], cy = q[2] * v[0] - q[0] * v[2], cz = q[0] * v[1] - q[1] * v[0];
        float dx = q[1] * cz - q[2] * cy, dy = q[2] * cx - q[0] * cz, dz = q[0] * cy - q[1] * cx;
        return new float[] {v[0] + 2 * (q[3] * cx + dx), v[1] + 2 * (q[3] * cy + dy), v[2] + 2 * (q[3] * cz + dz)};
    }

    @Override
    public String toString() {
        return "Pose{t=(" + t[0] + ", " + t[1] + ", " + t[2] + "), q=(" + q[0] + ", " + q[1] + ", " + q[2] + ", " + q[3] + ")}";
    }
}
