/*
 * Declares queries that read bounds and a Thunderback-window flag from a given Configuration.
 */
package com.transsion.hubsdk.interfaces.app;

import android.content.res.Configuration;
import android.graphics.Rect;

public interface ITranWindowConfigurationAdapter {
    Rect getBounds(Configuration config);

    boolean isThunderbackWindow(Configuration config);
}
