package com.transsion.hubsdk.interfaces.net;

/**
 * The interface Tran network policy manager adapter.
 */
public interface ITranNetworkPolicyManagerAdapter {
    /**
     * Set restrict background.
     * @param restrictBackground the restrict background
     */
    void setRestrictBackground(boolean restrictBackground);
}
