package app.res;

import com.transsion.scanningrecharger.R;

public final class ResourceIds {
    public static final int p = R.id.loading_view;
    public static final int n = R.id.loading_message;
    public static final int i = R.id.name_edit;
}
