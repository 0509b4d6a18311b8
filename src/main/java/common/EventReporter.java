package common;

import android.os.Bundle;

import com.transsion.privacy.MarkPointUtil;

import app.log.AppUtil;

/**
 * Reports which kind of app or action a scanned code was handed to.
 */
public class EventReporter {

    public static void reportScan(String type) {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", type);
        MarkPointUtil.reportEvent("scan_result", bundle, 399960000003L);
    }
}
