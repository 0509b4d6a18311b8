package com.transsion.hubsdk.interfaces.media;

/**
 * The interface Tran audio system adapter.
 */
public interface ITranAudioSystemAdapter {
    /**
     * Is source active boolean.
     * @param audioSource the audio source
     * @return the boolean
     */
    boolean isSourceActive(int audioSource);

    /**
     * Gets output device name.
     * @param streamType the stream type
     * @return the output device name
     */
    String getOutputDeviceName(int streamType);
}
