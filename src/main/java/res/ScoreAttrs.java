/*
 * Holds the ScoreView styleable from package res's R class. The array is what
 * obtainStyledAttributes takes. Each int is an index into the returned TypedArray, not an
 * attribute id.
 */
package res;

/**
 * Aliases for ScoreView's styleable in this package's R class.
 */
public final class ScoreAttrs {
    /**
     * Pass this array when reading the view's attributes. The indexes below follow its order, so
     * they only work with a TypedArray obtained from it.
     */
    public static final int[] ScoreView = R.styleable.ScoreView;
    public static final int ScoreView_itemWidth = R.styleable.ScoreView_itemWidth;
    public static final int ScoreView_itemHeight = R.styleable.ScoreView_itemHeight;
    public static final int ScoreView_itemMargin = R.styleable.ScoreView_itemMargin;
    public static final int ScoreView_selectedColor = R.styleable.ScoreView_selectedColor;
    public static final int ScoreView_unselectedColor = R.styleable.ScoreView_unselectedColor;
    /**
     * Images are an alternative look to the selected and unselected colours.
     */
    public static final int ScoreView_selectedImage = R.styleable.ScoreView_selectedImage;
    public static final int ScoreView_unselectedImage = R.styleable.ScoreView_unselectedImage;
    public static final int ScoreView_textColor = R.styleable.ScoreView_textColor;
    public static final int ScoreView_textSize = R.styleable.ScoreView_textSize;
    /**
     * Item counts, not ids; read them with getInt at these indexes.
     */
    public static final int ScoreView_totalScores = R.styleable.ScoreView_totalScores;
    public static final int ScoreView_selectedScores = R.styleable.ScoreView_selectedScores;
}
