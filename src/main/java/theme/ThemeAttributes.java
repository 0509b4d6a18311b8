package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Looks theme attributes up in a context's theme.
 */
public class ThemeAttributes {
    /** The attribute's value, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The attribute's value; a theme without it is an error that names the asking component. */
    public static TypedValue resolveRequired(Context context, int attr, String resourceName) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(resourceName + " requires the theme attribute "
                    + context.getResources().getResourceName(attr) + " to be set");
        }
        return value;
    }

    public static TypedValue resolveRequiredFromView(View view, int attr) {
        return resolveRequired(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
