/*
 * Each field copies one string id under a shorter name, so the dialog code reads its title, body,
 * button labels, link wording, lock-task messages and two URL strings from here. privacyRes and
 * agreementRes are ids of those URL strings, not the URLs themselves.
 */
package ui.gdpr;

/**
 * Aliases for the consent dialog's string ids in this package's R class.
 */
public final class PointRestorer {
    public static final int titleText = R.string.gdpr_title;
    public static final int bodyText = R.string.gdpr_body;
    public static final int acceptText = R.string.gdpr_accept;
    public static final int rejectText = R.string.gdpr_reject;
    public static final int linkSentence = R.string.gdpr_link_sentence;
    public static final int userAgreementLabel = R.string.gdpr_user_agreement;
    public static final int privacyPolicyLabel = R.string.gdpr_privacy_policy;
    public static final int dialogTitle = R.string.gdpr_dialog_title;
    public static final int lockTaskMsg = R.string.gdpr_lock_task;
    public static final int lockTaskMultiWindowMsg = R.string.gdpr_lock_task_gesture;
    public static final int privacyRes = R.string.gdpr_privacy_url;
    public static final int agreementRes = R.string.gdpr_agreement_url;
}
