package com.transsion.hubsdk.interfaces.view;

import android.view.WindowManager;

import com.transsion.hubsdk.api.view.TranWindowManager;

import java.util.List;

/**
 * The interface Tran window manager adapter.
 */
public interface ITranWindowManagerAdapter {

    /**
     * Register system gesture exclusion listener.
     *
     * @param listener the listener
     * @param displayId the display id
     */
    void registerSystemGestureExclusionListener(TranWindowManager.TranSystemGestureExclusionListener listener, int displayId);

    /**
     * Unregister system gesture exclusion listener.
     *
     * @param listener the listener
     * @param displayId the display id
     */
    void unregisterSystemGestureExclusionListener(TranWindowManager.TranSystemGestureExclusionListener listener, int displayId);

    /**
     * Dismiss keyguard.
     *
     * @param callback the callback
     * @param message the message
     */
    void dismissKeyguard(TranWindowManager.TranKeyguardDismissCallback callback, CharSequence message);

    /**
     * Set private flags.
     *
     * @param wl the wl
     */
    void setPrivateFlags(WindowManager.LayoutParams wl);

    /**
     * get Trans supported mode
     * @return mode list
     */
    int[] getTranPictureSupportMode();

    /**
     * get Trans supported packages for the mode
     * @param mode the Trans effect value
     * @return packages of the mode
     */
    List<String> getTranPictureList(int mode);

    /**
     * set the mode for the packageName
     * @param mode the Trans effect value
     * @param packageName the package Name
     */
    void setTranPictureMode(int mode, String packageName);
}
