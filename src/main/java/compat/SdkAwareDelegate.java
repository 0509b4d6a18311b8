/*
 * Chooses the Kotlin default random source from the Android API level. VersionHolder reads that
 * level once, by reflection, when it is first initialized. Because of the reflection the class
 * still loads off Android, where any failure leaves sdkInt null. isAtLeastSdk2 treats a null level
 * as new enough, so unknown platforms get the same source as API 34 and above.
 */
package compat;

import kotlin.internal.jdk8.JDK8PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkAwareDelegate extends JDK8PlatformImplementations {
    public static final class VersionHolder {
        public static final VersionHolder instance = new VersionHolder();
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT by reflection; stays null when unavailable or not positive
        static {
            Integer version;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable e) {
                version = null;
            }
            // Zero or negative levels become null, the same as a failed lookup; for example 0
            // gives null, not 0.
            sdkInt = version != null && version > 0 ? version : null;
        }
    }

    /**
     * Returns true when the level is unknown or at least targetSdk; for example sdkInt 33 with
     * targetSdk 34 gives false.
     */
    private final boolean isAtLeastSdk2(int targetSdk) {
        Integer current = VersionHolder.sdkInt;
        return current == null || current >= targetSdk;
    }

    @Override
    public Random defaultPlatformRandom() {
        // API 34 and above, or unknown, use PlatformThreadLocalRandom; older levels defer to the superclass.
        return isAtLeastSdk2(34)
                ? new PlatformThreadLocalRandom()
                : super.defaultPlatformRandom();
    }
}
