// Stand-in for the vendor hub SDK's TranSystemProperties (no public artifact): reads Android system properties
// through android.os.SystemProperties, as the vendor wrapper does on its ROM.
package com.transsion.hubsdk.api.os;

import java.lang.reflect.Method;

public class TranSystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
