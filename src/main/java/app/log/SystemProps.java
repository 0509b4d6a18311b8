/*
 * Wraps a system property read, returning the given default when the property is unset.
 */
package app.log;

import com.transsion.hubsdk.api.os.TranSystemProperties;

public class SystemProps {
    public static String getProperty(String propertyName, String defaultValue) {
        return TranSystemProperties.get(propertyName, defaultValue);
    }
}
