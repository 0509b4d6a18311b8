package support;

import android.app.Activity;
import android.os.Build;

import com.google.ar.core.ArCoreApk;

public class ARSupportChecker {
    /** AR measuring needs Android 7.0 or later and a device the AR services support. */
    public static boolean isSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isSupportedOrChecking(ArCoreApk.getInstance().checkAvailability(activity));
    }

    private static boolean isSupportedOrChecking(ArCoreApk.Availability availability) {
        return availability.isSupported() || availability.isTransient();
    }
}
