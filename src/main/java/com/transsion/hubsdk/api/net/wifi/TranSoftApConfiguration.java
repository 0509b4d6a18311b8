/*
 * Holds the band a soft access point resides on as a plain int, set through the constructor or the
 * public field and read back unchanged by getBand; the no-argument constructor leaves it at 0.
 */
package com.transsion.hubsdk.api.net.wifi;

public class TranSoftApConfiguration {

    private static final String TAG = TranSoftApConfiguration.class.getSimpleName();

    public int mBand = 0;

    public TranSoftApConfiguration(){
    }

    /* @hide */
    public TranSoftApConfiguration(int band){
        this.mBand = band;
    }

    /**
     * Returns the band which AP resides on
     */
    public int getBand(){
        return mBand;
    }
}
