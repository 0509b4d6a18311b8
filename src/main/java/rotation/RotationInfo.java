/*
 * Keeps a rotation value taken from the constructor's third integer argument and converts it to
 * quarter turns.
 */
package rotation;

import android.graphics.Rect;
import android.util.Size;

public class RotationInfo {
    public final int rotation;

    public RotationInfo(int rawBytes,
                        int callerAllowsLayout,
                        int rowBytes,
                        Size box,
                        Rect decodeInto) {
        this.rotation = rowBytes;
    }

    /**
     * Uses integer division: 270 gives 3, and 45 gives 0.
     */
    public int getQuarterTurns() {
        return rotation / 90;
    }
}
