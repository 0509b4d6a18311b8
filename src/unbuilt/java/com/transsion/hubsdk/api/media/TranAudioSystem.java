/*
 * Forwards audio queries to a backend chosen by version. getService picks a TranThubAudioSystem or
 * a TranAospAudioSystem through TranVersion.isIntegratedThubCore and caches each in its own field
 * after first use.
 */
package com.transsion.hubsdk.api.media;

import com.transsion.hubsdk.aosp.media.TranAospAudioSystem;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.media.TranThubAudioSystem;
import com.transsion.hubsdk.interfaces.media.ITranAudioSystemAdapter;

public class TranAudioSystem {

    private TranAospAudioSystem mAospService;
    private TranThubAudioSystem mThubService;

    public ITranAudioSystemAdapter getService(final String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            if (mThubService == null) {
                mThubService = new TranThubAudioSystem();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospAudioSystem();
            }
            return mAospService;
        }
    }

    /**
     * getOutputDeviceName and isSourceActive both select with 33161. The device and source codes
     * pass through unchanged, and so do the returned values.
     */
    public String getOutputDeviceName(int device) {
        return getService("33161").getOutputDeviceName(device);
    }

    public boolean isSourceActive(int source) {
        return getService("33161").isSourceActive(source);
    }

}
