/*
 * Adapts the SDK's icon drawable factory to the adapter interface: the constructor builds one
 * factory from the SDK-wide context, and each badged-icon request is passed straight to that
 * factory.
 */
package com.transsion.hubsdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.interfaces.util.ITranIconDrawableFactoryAdapter;
import com.transsion.hubsdk.util.TranIconDrawableFactory;

public class TranThubIconDrawableFactory implements ITranIconDrawableFactoryAdapter {
    private TranIconDrawableFactory mIconDrawableFactory = null;
    private Context mContext = null;

    public TranThubIconDrawableFactory() {
        mContext = TranHubSdkManager.getContext();
        mIconDrawableFactory = new TranIconDrawableFactory(mContext);
    }

    @Override
    public Drawable getBadgedIcon(ApplicationInfo info) {
        // Returns whatever the wrapped factory gives for this application info; nothing is cached
        // or checked here.
        return mIconDrawableFactory.getBadgedIcon(info);
    }
}
