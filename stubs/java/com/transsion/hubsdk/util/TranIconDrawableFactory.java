// Stand-in for the vendor ROM's TranIconDrawableFactory (framework class, no public artifact): the app icon with
// the badge of the app's user, from the package manager.
package com.transsion.hubsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.transsion.hubsdk.aosp.os.TranAospUserHandle;

public class TranIconDrawableFactory {
    private final Context mContext;

    public TranIconDrawableFactory(Context context) {
        mContext = context;
    }

    public Drawable getBadgedIcon(ApplicationInfo info) {
        PackageManager pm = mContext.getPackageManager();
        UserHandle user = TranAospUserHandle.of(TranAospUserHandle.getUserId(info.uid));
        return pm.getUserBadgedIcon(pm.getApplicationIcon(info), user);
    }
}
