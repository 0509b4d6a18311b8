// Stand-in for the vendor ROM's TranUserHandle (framework class, no public artifact): the same answers as the
// AOSP backend.
package com.transsion.hubsdk.os;

import android.os.UserHandle;

import com.transsion.hubsdk.aosp.os.TranAospUserHandle;

public class TranUserHandle {
    public static final UserHandle CURRENT = TranAospUserHandle.getCurrent();

    public static int getUserId(int uid) {
        return TranAospUserHandle.getUserId(uid);
    }

    public static UserHandle of(int userId) {
        return TranAospUserHandle.of(userId);
    }

    public static boolean isSystem() {
        return TranAospUserHandle.isSystem();
    }

    public static int myUserId() {
        return TranAospUserHandle.myUserId();
    }
}
