/*
 * Holds three styleable arrays with their attribute indexes for the HelpAddView, HelpToolView and
 * FoldHelpToolView widgets. A widget passes its array to obtainStyledAttributes and reads values
 * at the matching indexes. The arrays differ, so an index is only valid against the TypedArray
 * from its own array.
 */
package res;

/** Styleables of the AR guide widgets. */
public final class ViewStyleables {
    public static final int[] HelpAddView = R.styleable.HelpAddView;
    /**
     * The three *_strokeWidth fields are indexes into different arrays. Reading FoldHelpToolView
     * attributes with HelpToolView_strokeWidth would read the wrong slot.
     */
    public static final int HelpAddView_strokeWidth = R.styleable.HelpAddView_strokeWidth;
    public static final int HelpAddView_bottomOffset = R.styleable.HelpAddView_bottomOffset;
    public static final int HelpAddView_topOffset = R.styleable.HelpAddView_topOffset;
    public static final int HelpAddView_endOffset = R.styleable.HelpAddView_endOffset;

    /**
     * HelpToolView places its rectangle with margins and a line with bottom and end offsets.
     */
    public static final int[] HelpToolView = R.styleable.HelpToolView;
    public static final int HelpToolView_strokeWidth = R.styleable.HelpToolView_strokeWidth;
    public static final int HelpToolView_marginEnd = R.styleable.HelpToolView_marginEnd;
    public static final int HelpToolView_rectWidth = R.styleable.HelpToolView_rectWidth;
    public static final int HelpToolView_rectHeight = R.styleable.HelpToolView_rectHeight;
    public static final int HelpToolView_marginBottom = R.styleable.HelpToolView_marginBottom;
    public static final int HelpToolView_lineBottomOffset = R.styleable.HelpToolView_lineBottomOffset;
    public static final int HelpToolView_lineEndOffset = R.styleable.HelpToolView_lineEndOffset;

    /**
     * FoldHelpToolView instead places its rectangle by a left edge and a bottom offset, and adds a
     * horizontal inset.
     */
    public static final int[] FoldHelpToolView = R.styleable.FoldHelpToolView;
    public static final int FoldHelpToolView_strokeWidth = R.styleable.FoldHelpToolView_strokeWidth;
    public static final int FoldHelpToolView_rectLeft = R.styleable.FoldHelpToolView_rectLeft;
    public static final int FoldHelpToolView_rectWidth = R.styleable.FoldHelpToolView_rectWidth;
    public static final int FoldHelpToolView_rectHeight = R.styleable.FoldHelpToolView_rectHeight;
    public static final int FoldHelpToolView_rectBottomOffset = R.styleable.FoldHelpToolView_rectBottomOffset;
    public static final int FoldHelpToolView_lineBottomOffset = R.styleable.FoldHelpToolView_lineBottomOffset;
    public static final int FoldHelpToolView_horizontalInset = R.styleable.FoldHelpToolView_horizontalInset;

    /**
     * Private, so the constants holder is never instantiated.
     */
    private ViewStyleables() {
    }
}
