/*
 * Static helpers that read device state and use it to size and restyle a dialog. The state comes
 * from system properties read by reflection, real display metrics, orientation, multi-window and
 * embedding status, and a display flag. setDialogWidth combines these checks to decide whether to
 * set a dialog's width to a fraction of the real screen width. adjustDialogLayout rewrites
 * padding, button arrangement, corner radius and margins of an inflated view, choosing a layout
 * through isOs15 and isFreeForm. flipScreenSupport is read once at class load and gates
 * isFreeForm; every other property check repeats the reflective lookup on each call.
 */
package ui.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.window.embedding.ActivityEmbeddingController;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {
    public static boolean flipScreenSupport;

    static {
        // A failed lookup returns an empty string, so a failure counts as no support.
        flipScreenSupport = "1".equals(
                getSystemProperty("ro.os_flip_screen_support"));
    }

    public static void setDialogWidth(Context context, Dialog dialog) {
        // The width changes in two cases: on a large screen that is not in multi-window mode or is
        // embedded, or on a window that is not free-form, not portrait and not in multi-window
        // mode. Otherwise the dialog keeps its size.
        if (!(isLargeScreen(context) && (!isInMultiWindowMode2(context) || isActivityEmbedded2(context))
                || !(isFreeForm(context)
                || isPortrait(context)
                || isInMultiWindowMode2(context)))) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        float widthRatio = getFloatRes(context, DimenIds.dialogWidthRatio);
        int width = getScreenWidth(context);
        // For example, a 2000 px real width and a ratio of 0.6 give 1200; the int cast truncates
        // any fraction.
        params.width = (int) (width * widthRatio);
        // Writing the params back is what makes the window apply the new width.
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Works in this order: container padding, button arrangement, background corner radius, hiding
     * one view, content margins, then side margins. The isOs15 result takes precedence over
     * free-form in every branch.
     */
    public static void adjustDialogLayout(@NonNull View view) {
        Context context = view.getContext();
        boolean os15 = isOs15();
        boolean isFreeForm2 = isFreeForm(view.getContext());
        // Missing views come back null. The container, content, shadow, side and hidden views are
        // checked, but the two buttons and the action bar view are used unchecked when the
        // container is a LinearLayout, so they must be present then.
        View containerView = view.findViewById(MeasureUnit.containerId);
        View contentView = view.findViewById(MeasureUnit.contentId);
        View sideView = view.findViewById(MeasureUnit.sideViewId);
        View shadowView = view.findViewById(MeasureUnit.shadowViewId);
        View actionBarLayout = view.findViewById(MeasureUnit.actionBarId);
        if (containerView != null) {
            // On the os15 path all four sides get the shared horizontal and vertical paddings;
            // otherwise only top and bottom change and the side paddings are kept.
            if (os15) {
                containerView.setPadding(context.getResources().getDimensionPixelOffset(DimenIds.horizontalPadding),
                        context.getResources().getDimensionPixelOffset(DimenIds.verticalPadding),
                        context.getResources().getDimensionPixelOffset(DimenIds.horizontalPadding),
                        context.getResources().getDimensionPixelOffset(DimenIds.verticalPadding));
            } else {
                containerView.setPadding(containerView.getPaddingLeft(),
                        view.getContext().getResources().getDimensionPixelOffset(DimenIds.topPadding),
                        containerView.getPaddingRight(),
                        view.getContext().getResources().getDimensionPixelOffset(DimenIds.bottomPadding));
            }
        }
        if (containerView != null && containerView instanceof LinearLayout) {
            LinearLayout buttonLayout = (LinearLayout) containerView;
            View et_agree = view.findViewById(MeasureUnit.firstButtonId);
            View et_appSettings = view.findViewById(MeasureUnit.secondButtonId);
            // Three button layouts: spacing for os15, vertical stacking for free-form, and default
            // spacing otherwise.
            if (os15) {
                if (et_appSettings.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) et_appSettings.getLayoutParams();
                    params.setMarginStart(context.getResources().getDimensionPixelOffset(DimenIds.betweenButtonDistance));
                }
                // The os15 look drops the action bar's bottom padding and the shadow's elevation.
                actionBarLayout.setPadding(actionBarLayout.getPaddingLeft(), actionBarLayout.getPaddingTop(), actionBarLayout.getPaddingRight(), 0);
                if (shadowView != null) {
                    shadowView.setElevation(0);
                }
            } else if (isFreeForm2) {
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                // The children must be removed before re-adding, because addView rejects a view
                // that still has a parent. Only the two buttons are re-added, app settings above
                // agree, so any other children of the container are dropped.
                buttonLayout.removeAllViews();
                buttonLayout.addView(et_appSettings);
                buttonLayout.addView(et_agree);
                // addView kept each button's existing params, so these are the params edited for
                // the stacked layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_agree.getLayoutParams();
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) et_appSettings.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params2.bottomMargin = context.getResources().getDimensionPixelOffset(DimenIds.buttonBottomMargin);

                // In this branch the action bar view must be a TextView, since it is cast without
                // a check.
                TextView textView = (TextView) view.findViewById(MeasureUnit.actionBarId);
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
                        context.getResources().getDimensionPixelOffset(DimenIds.textBottomPadding));
            } else {
                if (et_appSettings.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) et_appSettings.getLayoutParams();
                    params.setMarginStart(context.getResources().getDimensionPixelOffset(DimenIds.marginStart));
                }
            }
        }
        // Only an InsetDrawable that wraps a GradientDrawable gets the new corner radius; any
        // other background is left as it is.
        Drawable background = view.getBackground();
        if (background instanceof InsetDrawable) {
            InsetDrawable drawable = (InsetDrawable) background;
            Drawable baseDrawable = drawable.getDrawable();
            if (baseDrawable instanceof GradientDrawable) {
                GradientDrawable roundDrawable = (GradientDrawable) baseDrawable;
                roundDrawable.setCornerRadius(view.getContext().getResources().getDimensionPixelOffset(DimenIds.cornerRadius));
            }
        }
        View hideView = view.findViewById(MeasureUnit.hiddenViewId);
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            // The content view's params are cast to MarginLayoutParams without a check. The
            // default top and bottom margins are set first, and the os15 branch then overwrites
            // both and adds start and end margins.
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            contentParams.bottomMargin = view.getContext().getResources().getDimensionPixelOffset(DimenIds.contentBottomMargin);
            contentParams.topMargin = view.getContext().getResources().getDimensionPixelOffset(DimenIds.contentTopMargin);
            if (os15) {
                contentParams.topMargin = view.getContext().getResources().getDimensionPixelOffset(DimenIds.horizontalPadding);
                contentParams.setMarginStart(view.getContext().getResources().getDimensionPixelOffset(DimenIds.horizontalPadding));
                contentParams.bottomMargin = view.getContext().getResources().getDimensionPixelOffset(DimenIds.verticalPadding);
                contentParams.setMarginEnd(view.getContext().getResources().getDimensionPixelOffset(DimenIds.marginEnd));
            }
        }
        // Side margins change only on the os15 path, with the same value on both sides.
        if (sideView != null && os15 && sideView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams sideParams = (ViewGroup.MarginLayoutParams) sideView.getLayoutParams();
            sideParams.setMarginStart(context.getResources().getDimensionPixelOffset(DimenIds.sideMargin));
            ((ViewGroup.MarginLayoutParams) sideView.getLayoutParams()).setMarginEnd(context.getResources().getDimensionPixelOffset(DimenIds.sideMargin));
        }
    }

    public static float getFloatRes(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows resource references to the final value; getFloat then reads its
        // data as a float, so the resource should be a float-typed value.
        context.getResources().getValue(id, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Returns null when reflection fails, while getSystemProperty returns an empty string.
     */
    public static String getRomVersion() {
        String romVersion = null;
        try {
            // SystemProperties is reached by reflection; for this static method the receiver
            // passed to invoke is ignored.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            romVersion = (String) get.invoke(clazz, "ro.tranos.version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return romVersion;
    }

    public static int getScreenWidth(Context context) {
        final DisplayMetrics tempDisplayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRealMetrics(tempDisplayMetrics);
        return tempDisplayMetrics.widthPixels;
    }

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            value = (String) get.invoke(clazz, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unwraps up to two levels of ContextThemeWrapper to find the Activity. At the second level
     * the base context is cast without a check; a ClassCastException there is caught and false is
     * returned. Any other kind of context gives false.
     */
    public static boolean isActivityEmbedded2(@NonNull Context context) {
        boolean isActivityEmbedded = false;
        try {
            if (context instanceof Activity) {
                isActivityEmbedded = ActivityEmbeddingController.getInstance(context).isActivityEmbedded((Activity) context);
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    isActivityEmbedded = ActivityEmbeddingController.getInstance(context).isActivityEmbedded((Activity) baseContext);
                } else if (baseContext instanceof ContextThemeWrapper) {
                    Context baseContext2 = ((ContextThemeWrapper) baseContext).getBaseContext();
                    isActivityEmbedded = ActivityEmbeddingController.getInstance(context).isActivityEmbedded((Activity) baseContext2);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isActivityEmbedded;
    }

    public static boolean isFoldable() {
        // True only when the property is exactly "1".
        return "1".equals(getSystemProperty("ro.os_foldable_screen_support"));
    }

    public static boolean isTranOs() {
        // A null from a failed lookup counts as empty, so it gives false.
        if (TextUtils.isEmpty(getRomVersion())) {
            return false;
        }
        return true;
    }

    public static boolean isInMultiWindowMode2(Context context) {
        boolean isInMultiWindow = false;
        // isInMultiWindowMode exists only from API 24, so earlier versions report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        try {
            if (context instanceof Activity) {
                isInMultiWindow = ((Activity) context).isInMultiWindowMode();
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    isInMultiWindow = ((Activity) baseContext).isInMultiWindowMode();
                } else if (baseContext instanceof ContextThemeWrapper) {
                    Context context2 = ((ContextThemeWrapper) baseContext).getBaseContext();
                    isInMultiWindow = ((Activity) context2).isInMultiWindowMode();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isInMultiWindow;
    }

    public static boolean isLargeScreen(Context context) {
        final DisplayMetrics tempDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getRealMetrics(tempDisplayMetrics);
        // Uses the smaller side in dp, so the result is the same in either orientation. Example:
        // 1600×2560 at 320 dpi gives 1600 / 2 = 800 dp, which returns true; 1080×2400 at 440 dpi
        // gives 1080 / 2.75 ≈ 392.7 dp, which returns false.
        float widthDp = Math.min(tempDisplayMetrics.widthPixels, tempDisplayMetrics.heightPixels) / (tempDisplayMetrics.densityDpi / 160.f);
        return widthDp >= 600;
    }

    public static boolean isOs15() {
        String romVersion = getRomVersion();
        if (TextUtils.isEmpty(romVersion)) {
            return false;
        }
        // "os" or "OS" must come right before the digits, and a dot must follow them.
        Pattern versionPattern = Pattern.compile("(?:os|OS)(\\d+)\\.");
        Matcher matcher = versionPattern.matcher(romVersion);
        int version = 0;
        // Only the first match counts. For "abcOS15.1" group 1 is "15", so the result is true;
        // "OS15" with no dot does not match; "os150." gives 150, so the result is false. Digits
        // too long for an int fail to parse, version stays 0, and the result is false.
        if (matcher.find()) {
            String versionStr = matcher.group(1);
            if (TextUtils.isEmpty(versionStr)) {
                return false;
            }
            try {
                version = Integer.parseInt(versionStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (version == 15) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isFreeForm(@NonNull Context context) {
        // Returns false without reading the display when the static flag is off or the context has
        // no display.
        if (!flipScreenSupport) {
            return false;
        }
        if (context.getDisplay() == null) {
            return false;
        }
        int flip = 2097152;
        // The display's flags are tested against the mask with a bitwise AND, so any display whose
        // flags include that bit counts as free-form.
        return (context.getDisplay().getFlags() & flip) != 0;
    }

}
