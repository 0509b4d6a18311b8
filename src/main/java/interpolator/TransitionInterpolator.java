package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The ease curve of layout transitions: starts quickly and settles slowly.
 */
public class TransitionInterpolator extends PathInterpolator {
    public TransitionInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
