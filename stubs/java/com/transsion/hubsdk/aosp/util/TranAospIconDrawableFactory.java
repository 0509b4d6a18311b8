// Stand-in for the vendor hub SDK's AOSP icon backend (no public artifact): hands on to the package manager's
// user-badged icon, as the ROM factory stand-in does.
package com.transsion.hubsdk.aosp.util;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.interfaces.util.ITranIconDrawableFactoryAdapter;
import com.transsion.hubsdk.util.TranIconDrawableFactory;

public class TranAospIconDrawableFactory implements ITranIconDrawableFactoryAdapter {
    @Override
    public Drawable getBadgedIcon(ApplicationInfo app) {
        return new TranIconDrawableFactory(TranHubSdkManager.getContext()).getBadgedIcon(app);
    }
}
