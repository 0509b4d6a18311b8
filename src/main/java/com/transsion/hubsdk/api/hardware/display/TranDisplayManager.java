/*
 * Forwards display calls to one of two adapters: dual display open/close and listener
 * registration, brightness, forced display mode and secondary display id. Each method hands
 * getService a fixed version string. getService returns the lazily created Thub-backed manager
 * when TranVersion.isIntegratedThubCore accepts that string, and the lazily created AOSP-backed
 * manager otherwise, logging each AOSP selection. Different methods pass different strings, so
 * calls on one instance may reach different adapters. Both adapters stay cached in fields for the
 * life of the instance.
 */
package com.transsion.hubsdk.api.hardware.display;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.hubsdk.aosp.hardware.display.TranAospDisplayManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.hardware.display.TranThubDisplayManager;
import com.transsion.hubsdk.interfaces.hardware.display.ITranDisplayManagerAdapter;

public class TranDisplayManager {

    private static final String TAG = TranDisplayManager.class.getSimpleName();

    /**
     * Callback interface passed through by registerDualDisplayListener and
     * unregisterDualDisplayListener; its methods receive the id of the added or removed display.
     */
    public interface DualDisplayListener {

        /*Dual display lifecycle change*/
        void onDisplayAdded(int displayId);

        void onDisplayRemoved(int displayId);

    }

    private TranAospDisplayManager mAospService;

    private TranThubDisplayManager mThubService;

    public void addShowInDualDisplay(String packageName, String className) {
        getService("33161").addShowInDualDisplay(packageName, className);
    }

    public void closeDualDisplay() {
        getService("33161").closeDualDisplay();
    }

    public int getForcedUsingDisplayMode() {
        return getService("33171").getForcedUsingDisplayMode();
    }

    public int getSecondaryDisplayId() {
        return getService("33151").getSecondaryDisplayId();
    }

    /**
     * Each adapter field starts null and is filled on first selection, so later calls with the
     * same outcome return the same object.
     */
    public ITranDisplayManagerAdapter getService(String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubDisplayManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospDisplayManager");
            if (mAospService == null) {
                mAospService = new TranAospDisplayManager();
            }
            return mAospService;
        }
    }

    public void openDualDisplay() {
        getService("33161").openDualDisplay();
    }

    /**
     * The listener and handler are passed on unchanged; register and unregister use the same
     * version string, so both resolve to the same adapter.
     */
    public void registerDualDisplayListener(@NonNull DualDisplayListener listener,
                                            @Nullable Handler handler) {
        getService("33161").registerDualDisplayListener(listener, handler);
    }

    public void setBrightness(int displayId, float brightness) {
        getService("33151").setBrightness(displayId, brightness);
    }

    public void setTemporaryBrightness(int displayId, float brightness) {
        getService("33131").setTemporaryBrightness(displayId, brightness);
    }

    public void unregisterDualDisplayListener(@NonNull DualDisplayListener listener) {
        getService("33161").unregisterDualDisplayListener(listener);
    }

}
