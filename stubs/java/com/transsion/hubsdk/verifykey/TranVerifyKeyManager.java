// Stand-in for the vendor hub SDK's TranVerifyKeyManager (ROM framework, no public artifact): the key check asks
// the ROM's verify-key service; on a device without that service the app is not verified and runs on.
package com.transsion.hubsdk.verifykey;

import android.content.Context;

import com.transsion.hubsdk.TranContext;
import com.transsion.hubsdk.common.util.TranSdkLog;

public class TranVerifyKeyManager {
    private static final String TAG = "TranVerifyKeyManager";

    public static boolean verify(Context context) {
        boolean verified = context != null && context.getSystemService(TranContext.VERIFY_KEY) != null;
        if (!verified) {
            TranSdkLog.w(TAG, "verify: no " + TranContext.VERIFY_KEY + " service on this device");
        }
        return verified;
    }
}
