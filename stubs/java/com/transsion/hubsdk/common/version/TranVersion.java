// Stand-in for the vendor hub SDK's TranVersion (no public artifact): tells whether the ROM's "thub core"
// serves a module version. A plain device has no thub core, so the AOSP backends serve every call.
package com.transsion.hubsdk.common.version;

public class TranVersion {
    public static boolean isIntegratedThubCore(String versionCode) {
        return false;
    }
}
