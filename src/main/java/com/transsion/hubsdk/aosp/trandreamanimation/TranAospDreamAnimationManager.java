/*
 * Satisfies the dream animation adapter contract with empty bodies: all four methods, with and
 * without a user id, ignore their arguments, so callbacks are never stored or invoked and
 * unregistering has nothing to undo.
 */
package com.transsion.hubsdk.aosp.trandreamanimation;

import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager;
import com.transsion.hubsdk.interfaces.trandreamanimation.ITranDreamAnimationManagerAdapter;

public class TranAospDreamAnimationManager implements ITranDreamAnimationManagerAdapter {
    @Override
    public void registerCallback(TranDreamAnimationManager.CallBack callback) {

    }
    @Override
    public void unRegisterCallback(TranDreamAnimationManager.CallBack callback) {

    }

    @Override
    public void registerCallback(TranDreamAnimationManager.CallBack callback, int userId) {

    }

    @Override
    public void unRegisterCallback(TranDreamAnimationManager.CallBack callback, int userId) {

    }
}
