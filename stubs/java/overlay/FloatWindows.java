// Stand-in for the float-window library's registry and window settings (library not served).
package overlay;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.Map;

public final class FloatWindows {
    /** Windows by tag. */
    public static Map<String, FloatWindow> windows;

    private FloatWindows() {
    }

    public static class Builder {
        public final Context context;
        public View view;
        public int width, height, x, y, moveType, leftMargin, rightMargin;
        public long duration;
        public TimeInterpolator interpolator;
        public PointRestorer stateListener;
        public ResultCallback resultCallback;
        public boolean desktopShow;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
