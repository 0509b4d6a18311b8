package app.ruler.arhit;

import android.opengl.Matrix;

import geometry.Vector2;
import geometry.Vector3;

public class RayCaster {
    /**
     * The world ray through a view pixel: viewProjection is inverted, and the pixel is taken back
     * from the near plane (the origin) and the far plane. Null when the matrix cannot be inverted.
     */
    public static Ray unprojectRay(Vector2 point, Vector2 viewSize, float[] viewProjection) {
        float[] inverse = new float[16];
        if (!Matrix.invertM(inverse, 0, viewProjection, 0)) return null;
        float x = 2 * point.x / viewSize.x - 1;
        float y = 1 - 2 * point.y / viewSize.y;
        Vector3 near = unproject(inverse, x, y, -1);
        Vector3 far = unproject(inverse, x, y, 1);
        return new Ray(near, far.sub(near).normalized());
    }

    private static Vector3 unproject(float[] inverse, float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, inverse, 0, new float[] {x, y, z, 1}, 0);
        return new Vector3(out[0] / out[3], out[1] / out[3], out[2] / out[3]);
    }
}
