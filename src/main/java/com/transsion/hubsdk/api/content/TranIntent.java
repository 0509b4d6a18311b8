package com.transsion.hubsdk.api.content;

/**
 * Holds intent action string constants exposed by this SDK.
 */
public class TranIntent {
    /**
     * Intent action that places an emergency call.
     */
    public static final String ACTION_CALL_EMERGENCY = "android.intent.action.CALL_EMERGENCY";
}
