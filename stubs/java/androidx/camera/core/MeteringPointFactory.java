// Stand-in for CameraX (MeteringPointFactory; not served here): makes points in preview coordinates.
package androidx.camera.core;

public class MeteringPointFactory {
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x, y);
    }
}
