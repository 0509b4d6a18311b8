/*
 * A RelativeLayout whose two public buttons forward agree and decline clicks to a GdprCallback,
 * passing a null activity.
 */
package com.transsion.transsion_gdpr;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ui.gdpr.GdprCallback;

public class OSPrivacyPolicyView extends RelativeLayout {
    public Button secondaryButton;
    public Button primaryButton;

    protected OSPrivacyPolicyView() {
        super(null);
    }

    /**
     * Both buttons must be assigned first, since this attaches their listeners. The lambdas read
     * the field at click time, so a later null callback makes existing listeners do nothing.
     */
    public void setCallbackListener(GdprCallback callback) {
        this.callbackListener = callback;

        if (callbackListener != null) {
            // 用户同意 (主按钮 "Agree")
            primaryButton.setOnClickListener(v -> {
                if (callbackListener != null) callbackListener.onAccept(null);
            });

            // 用户拒绝 (次按钮 "Decline")
            secondaryButton.setOnClickListener(v -> {
                if (callbackListener != null) callbackListener.onReject(null);
            });
        }
    }

    public void setCustomConfig(@NonNull PrivacyManager.PrivacyConfig privacyConfig) {
        throw null;
    }

    public GdprCallback callbackListener;
}
