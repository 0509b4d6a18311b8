package ui.gdpr;

/**
 * Aliases for string ids in this package's R class.
 */
public final class StringIds {
    public static final int agreementTitleRes = R.string.ET_titleStatementLabel;
    public static final int agreementBodyRes = R.string.ET_agreeStatementReadLabel;
}
