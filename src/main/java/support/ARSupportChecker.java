package support;

import android.app.Activity;
import android.os.Build;

import com.google.ar.core.ArCoreApk;

public class ARSupportChecker {
    /** AR measuring needs Android 7.0 or later and a device the AR services support. */
    public static boolean isSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ArCoreApk.getInstance().checkAvailability(activity).isSupported();
    }
}
