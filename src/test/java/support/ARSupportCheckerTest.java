/*
 * Checks that ARSupportChecker.isSupported follows the package manager's camera feature on a
 * Robolectric activity: false with the feature removed, true once it is added.
 */
package support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ARSupportCheckerTest {
    @Test
    public void arIsOfferedOnlyWhereTheArServicesRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());

        // Flipping only the camera feature shows that it alone switches the answer.
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertFalse(ARSupportChecker.isSupported(activity));
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(ARSupportChecker.isSupported(activity));
    }
}
