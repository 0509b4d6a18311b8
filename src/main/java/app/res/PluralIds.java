package app.res;

import com.transsion.scanningrecharger.R;

/**
 * Plurals ids by name.
 */
public final class PluralIds {
    public static final int selected_count = R.plurals.selected_count;
}
