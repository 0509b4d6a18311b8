/*
 * Declares a final class that holds service-name string constants and an instance API for fetching
 * services and binders, creating package contexts, and registering receivers or starting
 * activities for a given user. Every method body and the private constructor throw
 * RuntimeException with the message "Stub!", so in this form no call returns and no instance can
 * be built. Callers pass one of the constants below, or any other string, as the serviceName
 * argument of getService, getBootstrapService, getServiceIBinder or getBootstrapServiceIBinder.
 */
package com.transsion.hubsdk;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;

public final class TranContext {
    /**
     * These are compile-time String constants, so the compiler copies their values into callers,
     * and changing a value means recompiling them; each value here is distinct from the others,
     * and equals comparison is case-sensitive.
     */
    public static final String AOSP_SERVICE = "aosp_service";
    public static final String ACTIVITY = "activity";
    public static final String ACTIVITY_TASK = "activity_task";
    public static final String ACTIVITY_OPTION = "activity_option";
    public static final String POWER = "power";
    public static final String USAGE_STATS = "usagestats";
    public static final String STATUSBAR = "statusbar";
    public static final String PACKAGE = "package";
    public static final String NOTIFICATION = "notification";
    public static final String SYSTEM_PROPERTIES = "system_properties";
    public static final String WIFI_MANAGER = "wifi_manager";
    public static final String TELEPHONY = "telephony";
    public static final String TELECOM = "telecom";
    public static final String APPWIDGET_SERVICE = "appwidget";
    public static final String DEVICE_POLICY = "devicepolicy";
    public static final String INPUT_METHOD_SERVICE = "input_method_service";
    public static final String INPUT = "input";
    public static final String WINDOW = "window";
    public static final String APP_OPS = "appops";
    public static final String MEDIA_PROJECTION_SERVICE = "media_projection";
    public static final String LINKPLUS_MANAGER = "linkplus";
    public static final String AUDIO_SYSTEM = "audio_system";
    public static final String AUDIO_MANAGER = "audio_manager";
    public static final String METRICS_LOGGER = "metrics_logger";
    public static final String ROLE = "role";
    public static final String TRANCARE_NATIVE = "trancare_native";
    public static final String FUELGAUGE = "fuelgauge";
    public static final String CLOUDENGINE_NATIVE = "cloudengine_native";
    public static final String PICTURE_QUALITY = "picture_quality";
    public static final String ASSISTUTILS = "assistutils";
    public static final String FINGERPRINT_SERVICE = "fingerprint";
    public static final String APPM_SERVICE = "appm_service";
    public static final String LOCALE_PICKER = "locale_picker";
    public static final String STORAGE_MANAGER = "storage_manager";
    public static final String USER_MANAGER = "user_manager";
    public static final String NVRAM = "nvram";
    public static final String TRANCARE_ASSIST = "trancare_assist";
    public static final String TRANCARE = "trancare";
    public static final String FONT = "font";
    public static final String TRANHWINFO = "tran_hwinfo";
    public static final String ACCESSIBILITY_SERVICE_INFO = "accessibility_service_info";
    public static final String SHORTCUT = "shortcut";
    public static final String NETWORK_POLICY = "netpolicy";
    public static final String DEVICE_CONFIG = "device_config";
    public static final String THUB_BP = "thub_bp";
    public static final String BATTERY_STATS = "battery_stats";
    public static final String BATTERY_STATS_MANAGER = "battery_stats_manager";
    public static final String TRACE = "trace";
    public static final String SURFACE = "surface";
    public static final String COLOR_DISPLAY = "color_display";
    public static final String TELEPHONY_EXT = "telephony_ext";
    public static final String CAMERA_SERVICE = "camera";
    public static final String APPLICATION_INFO = "application_info";
    public static final String PHONEWINDOW = "phonewindow";
    public static final String RADIO_ACCESS  = "radio_access";
    public static final String NETWORK_MANAGERMENT  = "network_managerment";
    public static final String SETTINGS_PROVIDER = "settings_provider";
    public static final String RESMONITOR = "resmonitor";
    public static final String CONNECTIVITY = "connectivity";
    public static final String LOCKPATTERN_UTILS = "lockpatten_utils";
    public static final String WIFI_P2P_MANAGER = "wifi_p2p_manager";
    public static final String DREAM_ANIMATION_SERVICE = "dream_animation";
    public static final String HYPERION_HDA_SERVICE = "hyperion_hda";
    public static final String HYPERION_HAP_SERVICE = "hyperion_hap";
    public static final String FACE_MANAGER = "face_manager";
    /**
     * This value begins with a capital S, unlike every other value in the list, which matters
     * wherever names are matched with equals.
     */
    public static final String SUBSCRIPTION_MANAGER = "Subscription_manager";
    public static final String VERIFY_KEY = "verify_key";
    /**
     * DISPLAY holds "tran_display" while the plain "display" belongs to DISPLAY_SERVICE, so these
     * are two different keys and swapping them changes which name a caller passes.
     */
    public static final String DISPLAY = "tran_display";
    public static final String DISPLAY_SERVICE = "display";

    /**
     * The constructor is private and throws, so no instance can come from it, not even by
     * reflection; get is the only public method typed to return a TranContext.
     */
    private TranContext() {
        throw new RuntimeException("Stub!");
    }

    /**
     * This is a static factory that takes a non-null Context, but it throws before reading its
     * argument.
     */
    public static TranContext get(@NonNull Context context) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The return type is Object, so a caller must cast the result to the service type it expects;
     * here the cast is never reached because the body throws.
     */
    public Object getBootstrapService(String serviceName) {
        throw new RuntimeException("Stub!");
    }

    public String getPackageName() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes the same kind of name string as getService, but the result is typed as an IBinder
     * rather than Object.
     */
    public IBinder getServiceIBinder(String serviceName) {
        throw new RuntimeException("Stub!");
    }

    public Context createPackageContextAsUser(Context context, String packageName, int flag, UserHandle handle){
        throw new RuntimeException("Stub!");
    }

    /**
     * The method is typed to return an Intent, but the body throws before any receiver is
     * recorded, so a failed call leaves nothing to unregister.
     */
    public Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle handle,
                                                IntentFilter filter, String uName, Handler thandler){
        throw new RuntimeException("Stub!");
    }

    /**
     * This overload accepts an options Bundle that may be null; the three-argument form below has
     * no options parameter.
     */
    public void startActivityAsUser(Context context, @NonNull Intent intent, @Nullable Bundle options, @NonNull UserHandle user){
        throw new RuntimeException("Stub!");
    }

    /**
     * Intent and user carry NonNull in both overloads; these android.annotation markers document
     * the contract but add no check at run time.
     */
    public void startActivityAsUser(Context context, @NonNull Intent intent, @NonNull UserHandle user){
        throw new RuntimeException("Stub!");
    }

    /**
     * Because the body throws, a failed lookup gives no fallback display id such as a default
     * display.
     */
    public int getDisplayId(Context context) {
        throw new RuntimeException("Stub!");
    }

    public IBinder getBootstrapServiceIBinder(String serviceName) {
        throw new RuntimeException("Stub!");
    }

    public Context getContext() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Any String is accepted, including names outside the constants above; the body throws before
     * examining the name, so known and unknown names behave alike.
     */
    public Object getService(String serviceName) {
        throw new RuntimeException("Stub!");
    }

}
