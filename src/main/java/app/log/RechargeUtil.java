/*
 * Static helpers for the scanning and recharge screens: status bar and layout tweaks, package,
 * battery, network and display queries, and the gates that decide which hint types are offered.
 * loadRemoteConfig reads remote switches from a content provider into the static config fields,
 * and checkConfigEnabled evaluates a key pair against those fields. isTranslateEnabled,
 * isNgCnRegion and isSupportedRegion all pass through that pair, and getSupportedTypes combines
 * the three into one HintPolicy array. Country decisions rest on getCountryIso, which GeoUtil also
 * uses as its default parsing region.
 */
package app.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.transsion.hubsdk.api.os.TranSystemProperties;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.util.TranslateSupportModels;
import com.transsion.widgetslib.dialog.PromptController;
import com.transsion.widgetslib.util.DimensionUtil;
import com.transsion.widgetslib.util.Utils;

import app.ui.dialog2.ConfirmDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RechargeUtil {

    /**
     * -1 means not yet resolved; initAccentColor fills it once.
     */
    public static  int accentColor = -1;

    /**
     * Remote switches, each 1 until loadRemoteConfig reads a provider row; checkConfigEnabled
     * treats only the value 1 as on.
     */
    public static int rechargeValidateConfig = 1;

    public static int rechargeConfig = 1;

    public static int medicineConfig = 1;

    public static  int translateEnable = 1;

    /**
     * Supported model codes from the remote JSON. This stays null until a non-empty model value is
     * parsed, and once non-null it also tells loadRemoteConfig to skip the provider query.
     */
    public static String[] translateModels;

    /**
     * 检查是否支持翻译: 云控开关开启且设备型号在支持列表中
     */
    public static boolean isTranslateEnabled(Context context) {
        // Both keys are the translate key, so checkConfigEnabled takes its non-validation branch:
        // translateEnable must be 1 and the device model must be supported.
        return loadRemoteConfig(context, "com_transsion_scanningrecharger_translate_enable",
                "com_transsion_scanningrecharger_translate_enable");
    }

    public static boolean isDeviceModelSupported() {
        // Only the second dash-separated part of the device property is compared, ignoring case;
        // for a model "aa-bb12-cc" the code tested is "bb12". A model with no dash or an empty
        // second part is unsupported.
        String model = getDeviceModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        String[] parts = model.split("-");
        if (parts.length < 2) {
            return false;
        }

        String code = parts[1];
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // Once loaded, the remote list replaces the built-in ConfigKeys list entirely rather than
        // adding to it.
        String[] modelCodes = ConfigKeys.modelCodes;
        if (translateModels != null) {
            modelCodes = translateModels;
        }

        for (int i = 0; i < modelCodes.length; i++) {
            if (code.equalsIgnoreCase(modelCodes[i])) {
                return true;
            }
        }

        return false;
    }

    public static String[] parseTranslateModels(String json) {
        TranslateSupportModels models = GsonUtil.parseTranslateSupport(json);
        return models.getModels();
    }


    /**
     * 设置PromptContainer父布局的顶部padding
     */
    public static void setPromptContainerPadding(final ConfirmDialog dialog, int padding) {
        // Reaches the prompt container by reflection: first the dialog's mController field, then
        // PromptController's mContainer field. Only the top padding of the container's parent is
        // set, and its other three sides are zeroed. getDeclaredField searches only the runtime
        // class, so a subclass lacking its own mController field lands in the catch block, which
        // just prints the trace.
        try {
            Field field = dialog.getClass().getDeclaredField("mController");
            field.setAccessible(true);
            Object controller = field.get(dialog);

            Field container = PromptController.class.getDeclaredField("mContainer");
            container.setAccessible(true);
            Object view = container.get(controller);
            // A container that is null or not yet attached to a parent is left alone.
            if (view != null && ((View)view).getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) (((View)view).getParent());
                viewGroup.setPadding(0,padding, 0, 0);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    public static void setLightStatusBar(Window window, boolean light) {
        View decorView = window.getDecorView();
        // The current flags are read first so only the light-status-bar bit changes and the other
        // visibility flags survive.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void applyMarginOnLayout(final View view, final Context context, final ViewGroup.MarginLayoutParams margin, final int sideMargin) {
        // Only devices judged to have no navigation bar get the margin; on others no listener is
        // added.
        final boolean isfullScreenDevice = !hasNavigationBar(context);
        if (isfullScreenDevice) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Writes the caller's side margins, a zero top and a 30 dp bottom into the
                    // passed params. Removing the listener keeps this to a single layout pass, and
                    // requestLayout applies the new margins.
                    margin.setMargins(sideMargin, 0, sideMargin, DimensionUtil.dpToPx(30, context));
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    view.requestLayout();
                }
            });
        }
    }

    /**
     * Returns 0 for an empty name or any failure such as an unknown package. Returns 1 when the
     * app is in one of three disabled states or is unusable for a secondary user, and 2 when it is
     * usable.
     */
    public static int getAppSupportState(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }

        int state = 0;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            state = pm.getApplicationEnabledSetting(pkgName);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                state = 1;
            } else {
                // A secondary user counts as unsupported only when the app's meta-data opts out of
                // multiple users.
                if (isSecondaryUser(context.getApplicationContext())
                        && !isAppMultiUserSupported(context.getApplicationContext(), pkgName)) {
                    state = 1;
                } else {
                    state = 2;
                }
            }
        } catch (Exception e) {
            state = 0;
        }
        return state;
    }


    /**
     * Runs the availability check on the background executor and waits at most 800 ms. Timeout,
     * interruption or task failure leaves -1; otherwise the library's status code is returned.
     */
    public static int getPlayServicesStatus(final Context context) {
        Callable<Integer> task = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                return status;
            }
        };
        int status = -1;
        Future<Integer> future = BackgroundExecutor.getInstance().submit(task);
        try {
            // A timed-out future is not cancelled here, so the check may keep running after this
            // method returns -1.
            status = future.get(800, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VerboseLogger.logError("Util", "InterruptedException " );
        } catch (ExecutionException e) {
            VerboseLogger.logError("Util", "ExecutionException ");
        } catch (TimeoutException e) {
            VerboseLogger.logError("Util", "TimeoutException ");
        }
        return status;
    }

    /**
     * Infers a navigation bar from height lost beyond the status bar: real height minus status bar
     * minus app display height. For 2400 real, 80 status and 2200 display px the gap is 120, so
     * true; a display height of 2320 gives 0 and false.
     */
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int windowHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int statusbarHeight = getStatusBarHeight(context);
        int displayHeight = displayMetrics.heightPixels;

        int navbarHeight = windowHeight - statusbarHeight - displayHeight;

        return navbarHeight > 0;
    }

    /**
     * -1 means no colour, the same value accentColor holds while unresolved, and leaves the status
     * bar unchanged.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (color != -1) {
            window.setStatusBarColor(color);
        }
    }



    /**
     * Each check may query remote config. All three true gives allTypes, and exactly two true
     * picks the matching pair array. A single true NG/CN or region check picks its own array,
     * while translate alone falls through to defaultTypes. Example: translate off, NG/CN on,
     * region on gives ngCnRegionTypes.
     */
    public static String[] getSupportedTypes(Context context) {
        boolean region = RechargeUtil.isSupportedRegion(context);
        boolean nigCn = RechargeUtil.isNgCnRegion(context);
        boolean translate = RechargeUtil.isTranslateEnabled(context);
        if (translate && nigCn && region) {
            return HintPolicy.allTypes;
        } else if (nigCn && translate) {
            return HintPolicy.ngCnTranslateTypes;
        } else if (region && translate) {
            return HintPolicy.regionTranslateTypes;
        } else if (nigCn && region) {
            return HintPolicy.ngCnRegionTypes;
        } else if (nigCn) {
            return HintPolicy.ngCnTypes;
        } else if (region) {
            return HintPolicy.regionTypes;
        }
        return HintPolicy.defaultTypes;
    }

    /**
     * 2 gives regionTranslateTypes, 3 gives ngCnTypes, and any other count, including 1, gives
     * defaultTypes; context is not read.
     */
    public static String[] getTypesForSimCount(Context context, int simCount) {
        if (simCount == 2) {
            return HintPolicy.regionTranslateTypes;
        } else if (simCount == 3) {
            return HintPolicy.ngCnTypes;
        } else {
            return HintPolicy.defaultTypes;
        }
    }

    /**
     * Full country names are compared case-insensitively, whatever the parameter name says. An
     * unknown name falls back to the same resource as China.
     */
    public static int getCountryFlagResId(String countryIso) {
        int resId;
        if ("China".equalsIgnoreCase(countryIso)) {
            resId = 2131230953;
        } else if ("Kenya".equalsIgnoreCase(countryIso)) {
            resId = 2131231290;
        } else if ("Nigeria".equalsIgnoreCase(countryIso)) {
            resId = 2131231357;
        } else if ("Egypt".equalsIgnoreCase(countryIso)) {
            resId = 2131230993;
        } else if ("Ethiopia".equalsIgnoreCase(countryIso)) {
            resId = 2131231000;
        } else if ("Cameroon".equalsIgnoreCase(countryIso)) {
            resId = 2131230951;
        } else if ("Senegal".equalsIgnoreCase(countryIso)) {
            resId = 2131231678;
        } else if ("UGANDA".equalsIgnoreCase(countryIso)) {
            resId = 2131231712;
        } else if ("Ghana".equalsIgnoreCase(countryIso)) {
            resId = 2131231005;
        } else if ("Guinea".equalsIgnoreCase(countryIso)) {
            resId = 2131231011;
        } else if ("Tanzania".equalsIgnoreCase(countryIso)) {
            resId = 2131231698;
        } else if ("Rwandan".equalsIgnoreCase(countryIso)) {
            resId = 2131231669;
        } else if ("Chad".equalsIgnoreCase(countryIso)) {
            resId = 2131230952;
        } else if ("Indonesia".equalsIgnoreCase(countryIso)) {
            resId = 2131231287;
        } else if ("Burundi".equalsIgnoreCase(countryIso)) {
            resId = 2131230948;
        } else if ("Sierra Leone".equalsIgnoreCase(countryIso)) {
            resId = 2131231687;
        } else {
            resId = 2131230953;
        }
        return resId;
    }

    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Tries the network country first, then the SIM country, then CountryUtil, upper-casing
        // each code. The result can be empty, or null, when every source fails.
        String countryIso = tm.getNetworkCountryIso().toUpperCase();
        if (countryIso.isEmpty()) {
            countryIso = tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
        }
        if (countryIso.isEmpty()) {
            countryIso = CountryUtil.getCountryCode(context);
            if (countryIso != null && !countryIso.isEmpty()) {
                countryIso = countryIso.toUpperCase(Locale.ENGLISH);
            }
        }
        return countryIso;
    }

    public static boolean isDarkMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only the night bits of uiMode are compared, so an undefined night mode counts as not
        // dark.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getDeviceModel() {
        // This device property feeds the model-code check in isDeviceModelSupported.
        return TranSystemProperties.get("ro.product.device");
    }

    public static boolean loadRemoteConfig(Context context, String config1, String config2) {
        // A non-null translateModels marks the provider as already read, so later calls only
        // evaluate the cached fields. Until a model list has been parsed, every call queries the
        // provider again.
        if (translateModels != null) {
            return checkConfigEnabled(config1, config2);
        }

        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/");
        ContentResolver resolver = context.getContentResolver();
        String[] keys = ConfigKeys.configKeys;
        // Requests every ConfigKeys column but reads only the first row; keys the provider lacks
        // keep their previous values.
        Cursor cursor = resolver.query(uri, keys, null, null, null);
        try {
        // A null cursor or empty result leaves every field at its default or earlier value and
        // still falls through to checkConfigEnabled.
        if (cursor != null && cursor.moveToNext()) {
            for(int i = 0; i < keys.length; i++) {
                String key = keys[i];
                int index = cursor.getColumnIndex(key);
                if(index >= 0) {
                    if("com_transsion_scanningrecharger_recharge_validate_config".equals(key)) {
                        rechargeValidateConfig = cursor.getInt(index);
                    } else if("com_transsion_scanningrecharger_recharge_config".equals(key)) {
                        rechargeConfig = cursor.getInt(index);
                    } else if ("com_transsion_scanningrecharger_medicine_config".equals(key)) {
                        medicineConfig = cursor.getInt(index);
                    } else if ("com_transsion_scanningrecharger_translate_enable".equals(key)) {
                        translateEnable = cursor.getInt(index);
                    } else if ("com_transsion_scanningrecharger_translate_model".equals(key)) {
                        // An empty model string keeps translateModels null, so
                        // isDeviceModelSupported keeps using the built-in list.
                        String modelJson = cursor.getString(index);
                        if (!TextUtils.isEmpty(modelJson)) {
                            translateModels = parseTranslateModels(modelJson);
                        }
                    }
                }
            }
        }
        } finally {
            // Closing in finally releases the cursor even if parsing the model JSON throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return checkConfigEnabled(config1, config2);
    }

    public static String wrapWithLrmMarks(String string) {
        // Null or empty input gives an empty string. Other text is wrapped in left-to-right marks
        // so it keeps its direction inside right-to-left layouts.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return "\u200e" + string + "\u200e";
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name, and gives 0 if the resource
        // is absent.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void initAccentColor(Context context) {
        // Resolves the theme accent only while the field is still -1, so later calls with other
        // contexts keep the first theme's colour.
        if (accentColor == -1) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, outValue, true);
            accentColor = outValue.data;
        }
    }

    public static boolean hasActivityForAction(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        // Only activities in the default category match; an empty list means no handler.
        List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !info.isEmpty();
    }

    public static boolean supportsMultiUsers(Context context, ActivityInfo info) {
        // Missing meta-data, or any value other than the exact string "false", counts as
        // supporting multiple users.
        Bundle metaData = info.metaData;
        if (metaData != null) {
            String value = metaData.getString("com.transsion.settings.support_multi_users");
            return TextUtils.equals(value, "false") ? false : true;
        }
        return true;
    }


    public static boolean isCharging(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing. No intent or no plugged extra gives -1, which is not charging.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) : -1;
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    public static boolean hasActiveDisplay(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = dm.getDisplays();
        // A single display counts as active regardless of its state.
        if (displays.length == 1) {
            return true;
        }

        // 查找面积最大的屏幕
        int largestArea = -1;
        Display largestDisplay = null;
        for (Display display : displays) {
            // Displays that are off are skipped. Any remaining display makes the result true,
            // since only the null check on largestDisplay decides.
            if (display.getState() == Display.STATE_OFF) {
                continue;
            }

            Point point = new Point();
            display.getRealSize(point);
            int area = point.x * point.y;
            if (area > largestArea) {
                largestArea = area;
                largestDisplay = display;
            }
        }
        if (largestDisplay == null) {
            return false;
        }
        return true;
    }

    /**
     * With the validation key first, validation on wins outright; otherwise the second key chooses
     * recharge or medicine, and an unrecognised second key gives false. Any other first key takes
     * the translate branch. Example: validate 0 with the recharge key and rechargeConfig 1 gives
     * true, while the medicine key with medicineConfig 0 gives false.
     */
    public static boolean checkConfigEnabled(String configKey1, String configKey2) {
        if("com_transsion_scanningrecharger_recharge_validate_config".equals(configKey1)) {
            if(rechargeValidateConfig == 1) {
                return true;
            }

            if("com_transsion_scanningrecharger_recharge_config".equals(configKey2)) {
                return  rechargeConfig == 1;
            } else  {
                return medicineConfig == 1 && "com_transsion_scanningrecharger_medicine_config".equals(configKey2);
            }
        }else{
            return translateEnable == 1 && isDeviceModelSupported();
        }

    }

    public static boolean isSecondaryUser(Context context) {
        // Any user other than the system user counts as secondary.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return !userManager.isSystemUser();
    }

    /**
     * 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Requires an active network that is both connected and in the CONNECTED state; no manager
        // or no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isAppMultiUserSupported(Context context, String pkgName) {
        // An unknown package or other failure gives false, unlike a package without meta-data,
        // which gives true. Only the exact value "false" opts out.
        try {
            PackageManager pm = context.getPackageManager();

            ApplicationInfo ainfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = ainfo.metaData;
            if (metaData != null) {
                String value = metaData.getString("com.transsion.settings.support_multi_users");
                return TextUtils.equals(value, "false") ? false : true;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    public static boolean isScreenInteractive(Context context) {
        // Reports the power manager's interactive state, meaning the device is awake for user
        // interaction.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * 判断是否支持尼日利亚和中国地区
     */
    public static boolean isNgCnRegion(Context context) {
        // An empty OS type or empty Utils.mOsType gives false. The first and third OS types need
        // only an NG or CN country, while the second also needs the validation or medicine switch
        // from remote config.
        String type = Utils.getOsType();
        if (TextUtils.isEmpty(type)) {
            VerboseLogger.logVerbose("Util", "type is null");
            return false;
        }
        String[] typeArray = Utils.mOsType;
        if (typeArray == null || typeArray.length <= 0) {
            VerboseLogger.logVerbose("Util", "type[] is null");
            return false;
        }
        if (type.equalsIgnoreCase(typeArray[0]) || type.equalsIgnoreCase(typeArray[2])) {
            String country = getCountryIso(context);
            if (TextUtils.isEmpty(country)) {
                return false;
            }
            return "NG".equals(country) || "CN".equals(country);
        }

        // Because && short-circuits, loadRemoteConfig runs, and may query the provider, only for
        // the second OS type.
        if (type.equalsIgnoreCase(typeArray[1])
                && RechargeUtil.loadRemoteConfig(context, "com_transsion_scanningrecharger_recharge_validate_config",
                "com_transsion_scanningrecharger_medicine_config")) {
            String country = getCountryIso(context);
            if (TextUtils.isEmpty(country)) {
                return false;
            }
            return "NG".equals(country) || "CN".equals(country);
        }
        return false;
    }

    /**
     * 判断国家是否支持
     */
    public static boolean isSupportedRegion(Context context) {
        // Follows the same OS-type split as isNgCnRegion, but the country must appear in
        // supported_country_list, and the second type is gated by the validation or recharge
        // switch.
        String type = Utils.getOsType();
        if (TextUtils.isEmpty(type)) {
            VerboseLogger.logVerbose("Util", "type is null");
            return false;
        }
        String[] typeArray = Utils.mOsType;
        if (typeArray == null || typeArray.length <= 0) {
            VerboseLogger.logVerbose("Util", "type[] is null");
            return false;
        }
        if (type.equalsIgnoreCase(typeArray[0]) || type.equalsIgnoreCase(typeArray[2])) {
            String[] countries = context.getResources().getStringArray(
                    R.array.supported_country_list);
            String country = getCountryIso(context);
            for (String item : countries) {
                // The match is exact and case-sensitive against the upper-cased ISO code, so list
                // entries must be upper case; a null country matches nothing.
                if (item.equals(country)) {
                    return true;
                }
            }
        } else if(type.equalsIgnoreCase(typeArray[1])
                && RechargeUtil.loadRemoteConfig(context, "com_transsion_scanningrecharger_recharge_validate_config",
                "com_transsion_scanningrecharger_recharge_config")) {
            String[] countries = context.getResources().getStringArray(
                    R.array.supported_country_list);
            String country = getCountryIso(context);
            for (String item : countries) {
                if (item.equals(country)) {
                    return true;
                }
            }
        }
        return false;
    }
}
