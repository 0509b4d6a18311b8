package com.transsion.hubsdk.api.os;

import android.os.UserHandle;

import com.transsion.hubsdk.aosp.os.TranAospUserHandle;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;

/**
 * Static bridge. Each method asks TranVersion on every call which implementation to use, so
 * nothing is cached between calls.
 */
public class TranUserHandle {
    /** @hide A user id to indicate that the user id has not been set. */
    public static final int USER_NULL = -10000;

    /** @hide */
    public static final int USER_OWNER = 0;

    /** @hide */
    public static final int USER_SYSTEM = 0;

    /**
     * @hide USER_CURRENT is not strictly a userId, it is a pseudo identifier
     * that can be used as a special argument for functions that accept a userId or UserHandle
     * argument that indicates the operation should be performed for the current user.
     */
    public static final int USER_CURRENT = -2;

    /** hubsdk extend api */
    public static UserHandle CURRENT;

    /*hubsdk native code begin */
    @TranLevel(level = 1)
    public static int getUserId(int uid) {
        // getUserId and myUserId share a module code, so they always take the same path.
        if (TranVersion.isIntegratedThubCore("33111")) {
            return com.transsion.hubsdk.os.TranUserHandle.getUserId(uid);
        }
        return TranAospUserHandle.getUserId(uid);
    }

    public static UserHandle of(int userId) {
        if (TranVersion.isIntegratedThubCore("33141")) {
            return com.transsion.hubsdk.os.TranUserHandle.of(userId);
        }
        return TranAospUserHandle.of(userId);
    }

    public static boolean isSystem() {
        if (TranVersion.isIntegratedThubCore("33171")) {
            return com.transsion.hubsdk.os.TranUserHandle.isSystem();
        }
        return TranAospUserHandle.isSystem();
    }

    @TranLevel(level = 1)
    public static int myUserId() {
        if (TranVersion.isIntegratedThubCore("33111")) {
            return com.transsion.hubsdk.os.TranUserHandle.myUserId();
        }
        return TranAospUserHandle.myUserId();
    }
    /*hubsdk native code end */

    static {
        // CURRENT is fixed once, at class load, and is not re-checked per call like the methods
        // above. It also uses its own module code, so it can come from a different implementation
        // than of().
        if (TranVersion.isIntegratedThubCore("33131")) {
            CURRENT = com.transsion.hubsdk.os.TranUserHandle.CURRENT;
        } else {
            CURRENT = TranAospUserHandle.getCurrent();
        }
    }

}
