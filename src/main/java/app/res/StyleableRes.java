/*
 * Each single int is an index into the int array declared above it. A TypedArray obtained with X1
 * is read with Y1 to c2, and one obtained with OSSeekbar is read with onlyHiOS to
 * secondTrackColor. Each value comes from the R.styleable entry on its own line.
 */
package app.res;

import com.transsion.scanningrecharger.R;

/**
 * Styleables of the widget copies (BadgeView, OSSeekbar) and their attribute indices.
 */
public final class StyleableRes {
    /**
     * Passed to obtainStyledAttributes; the five indices after it only make sense against this
     * array.
     */
    public static final int[] X1 = R.styleable.BadgeView;
    public static final int Y1 = R.styleable.BadgeView_badgeBackgroundColor;
    public static final int Z1 = R.styleable.BadgeView_hasBorder;
    public static final int a2 = R.styleable.BadgeView_badgeCount;
    public static final int b2 = R.styleable.BadgeView_badgeBorderColor;
    public static final int c2 = R.styleable.BadgeView_redPointType;

    /**
     * Pairs with the nine indices below it, from onlyHiOS to secondTrackColor, which are not valid
     * against X1.
     */
    public static final int[] OSSeekbar = R.styleable.OSSeekbar;
    public static final int onlyHiOS = R.styleable.OSSeekbar_onlyHiOS;
    public static final int noThumb = R.styleable.OSSeekbar_noThumb;
    public static final int min = R.styleable.OSSeekbar_min;
    public static final int max = R.styleable.OSSeekbar_max;
    public static final int progress = R.styleable.OSSeekbar_progress;
    public static final int enabled = R.styleable.OSSeekbar_enabled;
    public static final int thumb = R.styleable.OSSeekbar_thumb;
    public static final int trackColor = R.styleable.OSSeekbar_trackColor;
    public static final int secondTrackColor = R.styleable.OSSeekbar_secondTrackColor;
}
