/*
 * R.layout ids under short names: the light and dark loading dialogs, the name edit dialog and the
 * snackbar container.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class HelpDialogRes {
    public static final int e = R.layout.loading_dialog;
    public static final int f = R.layout.loading_dialog_dark;
    public static final int j = R.layout.dialog_edit_name;
    public static final int v = R.layout.snackbar_container;
}
