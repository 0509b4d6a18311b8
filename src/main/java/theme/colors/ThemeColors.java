package theme.colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import theme.ThemeAttributes;

/**
 * Utility class for handling theme colors in a programmatic way.
 */
public class ThemeColors {

    /**
     * Apply an alpha (transparency) value to a color.
     *
     * @param color The base color
     * @param alpha The alpha value (0-255)
     * @return The color with the applied alpha
     */
    @ColorInt
    public static int applyAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // The given alpha scales the color's existing alpha instead of replacing it. For example,
        // color alpha 128 with alpha 128 gives 128*128/255 = 64 after integer division; 255 keeps
        // the color's alpha and 0 makes it fully transparent.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    /**
     * Resolves a theme attribute color with a default fallback.
     *
     * @param context The context to get the theme from
     * @param attr The theme attribute resource ID
     * @param defaultColor The default color to use if the attribute is not found
     * @return The resolved color, or the default if not found
     */
    @ColorInt
    public static int resolveThemeColor(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        // A null lookup result is the only case that falls back to defaultColor.
        TypedValue value = ThemeAttributes.resolve(context, attr);
        if (value != null) {
            return getColorFromTypedValue(context, value);
        }
        return defaultColor;
    }

    /**
     * Resolves a theme attribute color that must be present.
     *
     * @param context The context to get the theme from
     * @param attr The theme attribute resource ID
     * @param resourceName The name passed along with the attribute lookup
     * @return The resolved color
     */
    @ColorInt
    public static int resolveThemeColorByName(Context context, @AttrRes int attr, String resourceName) {
        // Unlike resolveThemeColor there is no fallback; the lookup result goes straight to
        // getColorFromTypedValue.
        TypedValue value = ThemeAttributes.resolveRequired(context, attr, resourceName);
        return getColorFromTypedValue(context, value);
    }

    /**
     * Resolves a theme attribute color from a view's context.
     *
     * @param view The view to get the context from
     * @param attr The theme attribute resource ID
     * @return The resolved color
     */
    @ColorInt
    public static int resolveViewThemeColor(@NonNull View view, @AttrRes int attr) {
        return getColorFromTypedValue(view.getContext(),
                ThemeAttributes.resolveRequiredFromView(view, attr));
    }

    /**
     * Resolves a theme attribute color from a view's context with a default fallback.
     *
     * @param view The view to get the context from
     * @param attr The theme attribute resource ID
     * @param defaultColor The default color to use if the attribute is not found
     * @return The resolved color, or the default if not found
     */
    @ColorInt
    public static int resolveViewThemeColorOrDefault(@NonNull View view, @AttrRes int attr, @ColorInt int defaultColor) {
        // This goes through the context-based variant, so a null lookup yields defaultColor, as in
        // resolveThemeColor.
        return resolveThemeColor(view.getContext(), attr, defaultColor);
    }

    /**
     * Resolves a theme attribute as a ColorStateList.
     *
     * @param context The context to get the theme from
     * @param attr The theme attribute resource ID
     * @return The resolved ColorStateList, or null if the attribute cannot be resolved as a ColorStateList
     */
    @Nullable
    public static ColorStateList resolveThemeColorStateList(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = ThemeAttributes.resolve(context, attr);

        if (value == null) {
            return null;
        }

        // Try to get a ColorStateList (works with color lists)
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        }
        // Try to get a color (works with single colors)
        else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }

        return null;
    }

    /**
     * Determine if a color is considered "light" based on its luminance.
     *
     * @param color The color to check
     * @return true if the color is light, false if it's dark
     */
    public static boolean isColorLight(@ColorInt int color) {
        // Only the exact value 0 is excluded. calculateLuminance ignores alpha, so a fully
        // transparent white still counts as light. The threshold applies to relative luminance in
        // 0..1.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Blend two colors together.
     *
     * @param background The background color
     * @param foreground The foreground color to apply on top
     * @return The blended color
     */
    @ColorInt
    public static int compositeColors(@ColorInt int background, @ColorInt int foreground) {
        // ColorUtils takes foreground first, so the arguments are swapped to keep this method's
        // background-first order.
        return ColorUtils.compositeColors(foreground, background);
    }

    /**
     * Blend two colors with a specific ratio.
     *
     * @param from The source color
     * @param to The destination color
     * @param ratio The ratio of blending (0.0 to 1.0), where 0 keeps the 'from' color and 1 uses the 'to' color
     * @return The interpolated color
     */
    @ColorInt
    public static int blendColors(@ColorInt int from, @ColorInt int to, @FloatRange(from = 0.0, to = 1.0) float ratio) {
        // Blends by giving 'to' an alpha of its own alpha times ratio and compositing it over
        // 'from'. For example, an opaque 'to' at ratio 0.25 gets alpha round(63.75) = 64. A
        // translucent 'to' therefore contributes less than the ratio.
        return compositeColors(from, ColorUtils.setAlphaComponent(to, Math.round(Color.alpha(to) * ratio)));
    }

    /**
     * Blend two theme colors with a specific ratio.
     *
     * @param view The view to get the theme context from
     * @param fromAttr The theme attribute for the source color
     * @param toAttr The theme attribute for the destination color
     * @param ratio The ratio of blending (0.0 to 1.0), where 0 uses the 'from' color and 1 uses the 'to' color
     * @return The blended color
     */
    @ColorInt
    public static int blendThemeColors(@NonNull View view, @AttrRes int fromAttr, @AttrRes int toAttr,
                                       @FloatRange(from = 0.0, to = 1.0) float ratio) {
        // Both lookups use the required variant, so there is no default for either color.
        int fromColor = resolveViewThemeColor(view, fromAttr);
        int toColor = resolveViewThemeColor(view, toAttr);
        return blendColors(fromColor, toColor, ratio);
    }

    /**
     * Helper method to get a color from TypedValue (handles both color resources and direct colors).
     *
     * @param context The context
     * @param value The TypedValue containing the color reference or value
     * @return The resolved color
     */
    public static int getColorFromTypedValue(@NonNull Context context, @NonNull TypedValue value) {
        // Only resourceId is checked and value.type is not consulted; without a reference, data is
        // returned as the color.
        if (value.resourceId != 0) {
            // It's a color resource reference
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            // It's a direct color value
            return value.data;
        }
    }
}
