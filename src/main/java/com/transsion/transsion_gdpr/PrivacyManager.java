package com.transsion.transsion_gdpr;

import android.app.FragmentManager;

import ui.gdpr.GdprCallback;

/**
 * 对外的管理类：负责隐私弹窗的创建、配置和显示逻辑
 */
public class PrivacyManager {
    public static GdprCallback getCallback() {
        return PrivacyDialogFragment.getSharedCallback();
    }

    /**
     * The callback is static and shared by all dialogs. A null argument keeps the current one.
     */
    public static void setCallback(GdprCallback callback) {
        PrivacyDialogFragment.setCallback(callback);
    }

    public static void clearCallback() {
        PrivacyDialogFragment.clearCallback();
    }

    /**
     * Drops the shared callback, which may hold a screen that is going away. The next check
     * installs the default one again.
     */
    public static void reset() {
        clearCallback();
    }

    /**
     * 显示隐私对话框
     *
     * @param fragmentManager 依赖的 FragmentManager
     * @param cancelable      锁定任务模式下是否仍允许拒绝并关闭
     * @param privacyConfig   隐私配置（当前未使用）
     */
    public static void showPrivacy(FragmentManager fragmentManager, boolean cancelable, PrivacyConfig privacyConfig) {
        // Each call creates and shows a new fragment under the same tag. Earlier ones are not
        // looked up or removed.
        PrivacyDialogFragment.newInstance()
                .withConfig(privacyConfig)
                .showWithTag(fragmentManager, "privacy_fragment_tag", cancelable);
    }

    public static class PrivacyConfig {}
}
