// Stand-in for the SDK's androidx.annotation.RecentlyNonNull: android.jar holds it, Robolectric's android-all does not.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
