package res;

public final class HelpDialogRes {
    /** The help dialog's layout. */
    public static final int help_dialog = R.layout.help_dialog;

    private HelpDialogRes() {
    }
}
