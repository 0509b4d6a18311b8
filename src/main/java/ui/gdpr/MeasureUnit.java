package ui.gdpr;

/**
 * Aliases for the consent dialog's view ids in this package's R class. The button row is the
 * container, accept is its first button and decline its second; the side, shadow and hidden views
 * are optional and absent from the layout.
 */
public final class MeasureUnit {
    public static final int title = R.id.gdpr_title;
    public static final int content = R.id.gdpr_content;
    public static final int link = R.id.gdpr_link;
    public static final int declineButton = R.id.gdpr_decline;
    public static final int acceptButton = R.id.gdpr_accept;
    public static final int containerId = R.id.gdpr_button_bar;
    public static final int contentId = R.id.gdpr_content;
    public static final int sideViewId = R.id.gdpr_side_view;
    public static final int shadowViewId = R.id.gdpr_shadow_view;
    public static final int actionBarId = R.id.gdpr_link;
    public static final int firstButtonId = R.id.gdpr_accept;
    public static final int secondButtonId = R.id.gdpr_decline;
    public static final int hiddenViewId = R.id.gdpr_hidden_view;
}
