/*
 * Declares display-manager operations for dual display and per-display brightness. A
 * DualDisplayListener is registered with an optional Handler and later unregistered. Other methods
 * open or close dual display, add a package and class to it, and query the forced mode and the
 * secondary display id.
 */
package com.transsion.hubsdk.interfaces.hardware.display;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.hubsdk.api.hardware.display.TranDisplayManager;

public interface ITranDisplayManagerAdapter {
    void registerDualDisplayListener(@NonNull TranDisplayManager.DualDisplayListener listener, @Nullable Handler handler);

    void addShowInDualDisplay(String packageName, String className);

    void unregisterDualDisplayListener(TranDisplayManager.DualDisplayListener listener);

    void openDualDisplay();

    void closeDualDisplay();

    int getForcedUsingDisplayMode();

    int getSecondaryDisplayId();

    void setBrightness(int displayId, float brightness);

    /**
     * Takes the same display id and float brightness as setBrightness, but is a separate
     * operation.
     */
    void setTemporaryBrightness(int displayId, float brightness);
}
