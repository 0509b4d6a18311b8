/*
 * Checks and requests the Android camera runtime permission for an activity. The request only
 * shows the system dialog and returns at once, so the grant must be checked again with
 * hasCameraPermission afterwards.
 */
package ar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class CameraPermission {
    /**
     * Request code 0 is passed back to the activity's permission-result callback so it can tell
     * this request apart from others.
     */
    private static final int CAMERA_PERMISSION_CODE = 0;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    /** Checks whether the camera permission has been granted. */
    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, CAMERA_PERMISSION)
            == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user for the camera permission. */
    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(
                activity, new String[] {CAMERA_PERMISSION}, CAMERA_PERMISSION_CODE);
    }
}
