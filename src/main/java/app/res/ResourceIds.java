/*
 * R.id ids under short names: the loading view and its message, the name edit field and its
 * counter, and the snackbar's coordinator, action and text.
 */
package app.res;

import com.transsion.scanningrecharger.R;

public final class ResourceIds {
    public static final int p = R.id.loading_view;
    public static final int n = R.id.loading_message;
    public static final int i = R.id.name_edit;
    public static final int nameCounter = R.id.name_counter;
    public static final int d0 = R.id.snackbar_coordinator;
    public static final int c0 = R.id.snackbar_action;
    public static final int e0 = R.id.snackbar_text;
}
