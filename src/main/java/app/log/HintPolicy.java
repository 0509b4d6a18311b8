package app.log;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The permissions each scan mode needs, and the rules for its first-use hint: a mode's hint is
 * offered only once the permissions of its rule are granted.
 */
public class HintPolicy {
    /** Reading the SIM cards' numbers. */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE};
    public static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    /** Camera and pictures: barcode, translation, document scan and AR. */
    public static String[] defaultTypes;
    /** Recharge adds contacts and calls. */
    public static String[] regionTypes;
    /** Medicine check adds SMS. */
    public static String[] ngCnTypes;
    public static String[] regionTranslateTypes;
    public static String[] ngCnTranslateTypes;
    public static String[] ngCnRegionTypes;
    public static String[] allTypes;

    public static String[] BARCODE;
    public static String[] RECHARGE;
    public static String[] MEDICINE;
    public static String[] DEFAULT_RULE;

    /**
     * Builds the lists for this Android release, which decides the picture permission. Called by
     * the scanner screen before any list is read.
     */
    public static void init() {
        String pictures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        defaultTypes = new String[]{Manifest.permission.CAMERA, pictures};
        regionTypes = join(defaultTypes, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        ngCnTypes = join(defaultTypes, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        regionTranslateTypes = regionTypes;
        ngCnTranslateTypes = ngCnTypes;
        ngCnRegionTypes = join(regionTypes, ngCnTypes);
        allTypes = ngCnRegionTypes;
        BARCODE = defaultTypes;
        DEFAULT_RULE = defaultTypes;
        RECHARGE = regionTypes;
        MEDICINE = ngCnTypes;
    }

    private static String[] join(String[] first, String... more) {
        Set<String> all = new LinkedHashSet<>();
        for (String p : first) all.add(p);
        for (String p : more) all.add(p);
        return all.toArray(new String[0]);
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(String[] permissions, Activity activity) {
        requestPermissions(permissions, activity, 0);
    }

    public static void requestPermissions(String[] permissions, Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The first asked permission was granted. */
    public static boolean isGranted(String[] permissions, int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public static boolean shouldShow(String[] rule, Activity activity) {
        return hasPermissions(activity, rule);
    }

    public static boolean isEnabled(String[] rule, Activity activity) {
        return hasPermissions(activity, rule);
    }
}
