package ui.gdpr;

/**
 * Aliases for the consent dialog's layouts in this package's R class. One layout serves every
 * variant.
 */
public final class HelpDialogRes {
    public static final int dialogLayout = R.layout.gdpr_privacy_dialog;
    public static final int legacyLayout = R.layout.gdpr_privacy_dialog;
    public static final int landscapeLayout = R.layout.gdpr_privacy_dialog;
    public static final int legacyLandscapeLayout = R.layout.gdpr_privacy_dialog;
    public static final int multiWindowPortraitLayout = R.layout.gdpr_privacy_dialog;
}
