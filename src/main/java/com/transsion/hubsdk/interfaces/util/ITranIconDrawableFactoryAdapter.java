package com.transsion.hubsdk.interfaces.util;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * The interface Tran icon drawable factory adapter.
 */
public interface ITranIconDrawableFactoryAdapter {

    /**
     * Gets badged icon.
     * @param app the app
     * @return the badged icon
     */
    Drawable getBadgedIcon(ApplicationInfo app);
}
