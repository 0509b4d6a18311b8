package com.transsion.scanningrecharger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.VerboseLogger;

/**
 * Told by the launcher once the home-screen shortcut is pinned.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VerboseLogger.logVerbose("ShortcutReceiver", "shortcut pinned");
    }
}
