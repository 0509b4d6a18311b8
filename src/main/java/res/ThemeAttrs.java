package res;

public final class ThemeAttrs {
    /** Resolves to a color resource in ArGuideTheme. */
    public static final int bubbleBackgroundColor = R.attr.bubbleBackgroundColor;

    private ThemeAttrs() {
    }
}
