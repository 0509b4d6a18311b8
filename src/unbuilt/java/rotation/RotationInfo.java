package rotation;

import i.d_2;
import i.i_2;

public class RotationInfo {
    public final int rotation;

    public RotationInfo(int rawBytes,
                        int callerAllowsLayout,
                        int rowBytes,
                        d_2 box,
                        i_2 decodeInto) {
        this.rotation = rowBytes;
    }

    public int getQuarterTurns() {
        // Integer division: 270 gives 3, while 45 gives 0.
        return rotation / 90;
    }
}
