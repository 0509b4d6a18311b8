package anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Timing curves of the flash menu: fast for fades, slow for slides.
 */
public final class Interpolators {

    /** Decelerates hard, so most of the change happens at once. */
    public static TimeInterpolator fast() {
        return new DecelerateInterpolator(2f);
    }

    /** Eases in and out over the whole duration. */
    public static TimeInterpolator slow() {
        return new PathInterpolator(0.33f, 0f, 0.66f, 1f);
    }
}
