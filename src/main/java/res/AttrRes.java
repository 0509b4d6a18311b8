/*
 * Copies the seekbar's style attribute ids from this package's R.attr under identical names. There
 * are widths for the first track, the second track and the maximum track, and colours for the
 * tracks, the thumb and the disabled state. No logic or state.
 */
package res;

/**
 * Theme attributes of the seekbar copy (OSSeekbar).
 */
public final class AttrRes {
    /**
     * An attribute id, not a width; resolving it against a theme or TypedArray gives the
     * dimension.
     */
    public static final int seekbarTrackWidth = R.attr.seekbarTrackWidth;
    public static final int seekbarSecondTrackWidth = R.attr.seekbarSecondTrackWidth;
    public static final int seekbarTrackWidthMax = R.attr.seekbarTrackWidthMax;
    public static final int seekbarTrackColor = R.attr.seekbarTrackColor;
    public static final int seekbarSecondTrackColor = R.attr.seekbarSecondTrackColor;
    public static final int seekbarThumbInsideColor = R.attr.seekbarThumbInsideColor;
    public static final int seekbarThumbInWidth = R.attr.seekbarThumbInWidth;
    public static final int seekbarThumbOutWidth = R.attr.seekbarThumbOutWidth;
    public static final int seekbarDisableColor = R.attr.seekbarDisableColor;
    public static final int seekbarThumbInsideDisableColor = R.attr.seekbarThumbInsideDisableColor;
}
