package util;

import android.os.Bundle;

import com.transsion.privacy.MarkPointUtil;

import app.log.AppUtil;

/**
 * Analytics of the barcode result dialogs: which result was shown, which action was taken, and
 * the values they carried.
 */
public class EventLogger {

    public static void logScreen(String screen) {
        report("barcode_result_ex", "item_data", screen, 399960000003L);
    }

    public static void logAction(String action) {
        report("barcode_result_cl", "item_data", action, 399960000004L);
    }

    public static void logValue(String key, String value) {
        report("barcode_result_value", key, value, 399960000008L);
    }

    private static void report(String event, String key, String value, long id) {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString(key, value);
        MarkPointUtil.reportEvent(event, bundle, id);
    }
}
