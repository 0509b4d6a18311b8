package com.transsion.hubsdk.interfaces.trandreamanimation;

import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager;

/**
 * The interface Tran dream animation manager adapter.
 */
public interface ITranDreamAnimationManagerAdapter {

    /**
     * Register call back.
     * @param callBack the call back
     * @param orientation the orientation
     */
    void registerCallback(TranDreamAnimationManager.CallBack callBack, int orientation);

    /**
     * Un register call back.
     * @param callBack the call back
     * @param orientation the orientation
     */
    void unRegisterCallback(TranDreamAnimationManager.CallBack callBack, int orientation);

    /**
     * Register call back.
     * @param callBack the call back
     */
    void registerCallback(TranDreamAnimationManager.CallBack callBack);

    /**
     * Un register call back.
     * @param callBack the call back
     */
    void unRegisterCallback(TranDreamAnimationManager.CallBack callBack);
}
