// Stand-in for the vendor hub SDK's AOSP user-handle backend (no public artifact): user ids from uids by the
// platform's per-user uid range, handles built through UserHandle's public parcel constructor.
package com.transsion.hubsdk.aosp.os;

import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;

public class TranAospUserHandle {
    /** Uids of one user span this many values. */
    private static final int PER_USER_RANGE = 100000;

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static UserHandle of(int userId) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(userId);
            parcel.setDataPosition(0);
            return new UserHandle(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static int myUserId() {
        return getUserId(Process.myUid());
    }

    public static boolean isSystem() {
        return myUserId() == 0;
    }

    /** The handle of the current foreground user (user id -2). */
    public static UserHandle getCurrent() {
        return of(-2);
    }
}
