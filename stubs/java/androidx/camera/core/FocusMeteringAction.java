// Stand-in for CameraX (FocusMeteringAction; not served here): a focus and exposure request at a point.
package androidx.camera.core;

public class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;

    private final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public MeteringPoint getPoint() {
        return point;
    }

    public static class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point, int flags) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
