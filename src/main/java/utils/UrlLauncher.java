package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.List;

import app.log.VerboseLogger;

/**
 * Fires a top-up code (a USSD string such as *555*PIN#) as a call on the chosen SIM slot.
 */
public class UrlLauncher {
    /** The slot extra the dialers of these phones read. */
    public static final String EXTRA_SLOT = "com.android.phone.extra.slot";

    public static void launch(Context context, int simIndex, String url) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", url, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SLOT, simIndex);
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        try {
            List<PhoneAccountHandle> accounts = telecom == null ? null : telecom.getCallCapablePhoneAccounts();
            if (accounts != null && simIndex >= 0 && simIndex < accounts.size()) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(simIndex));
            }
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            VerboseLogger.logError("UrlLauncher", "can't place the top-up call: " + e);
        }
    }
}
