package com.transsion.hubsdk.interfaces.os.storage;

import android.os.storage.StorageVolume;

import com.transsion.hubsdk.api.os.storage.TranStorageManager;
import com.transsion.hubsdk.api.os.storage.TranVolumeInfo;

import java.util.List;

/**
 * The interface Tran storage manager adapter.
 */
public interface ITranStorageManagerAdapter {

    /**
     * Gets volume list.
     * @param userId the user id
     * @return the volume list
     */
    StorageVolume[] getVolumeList(int userId);

    /**
     * Register listener.
     * @param listener the listener
     */
    void registerListener(TranStorageManager.TranStorageEventListener listener);

    /**
     * Unregister listener.
     * @param listener the listener
     */
    void unregisterListener(TranStorageManager.TranStorageEventListener listener);

    /**
     * Gets volumes.
     * @return the volumes
     */
    List<TranVolumeInfo> getVolumes();

    /**
     * Gets storage low bytes.
     * @return the storage low bytes
     */
    long getStorageLowBytes();

    /**
     * Gets volume state.
     * @param volumeId the volume id
     * @return the volume state
     */
    String getVolumeState(String volumeId);

    /**
     * Gets volume paths.
     * @return the volume paths
     */
    String[] getVolumePaths();
}
