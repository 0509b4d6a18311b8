/*
 * Declares two per-user queries: an int password quality and a boolean secure flag.
 */
package com.transsion.hubsdk.interfaces.internal.widget;

public interface ITranTranLockPatternUtilsAdapter {
    int getActivePasswordQuality(int userId);
    boolean isSecure(int userId);
}
