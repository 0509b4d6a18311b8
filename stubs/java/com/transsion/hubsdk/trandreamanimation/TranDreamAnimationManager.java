// Stand-in for the vendor ROM's TranDreamAnimationManager (framework class, no public artifact): it keeps the
// registered callbacks; a plain device has no dream animations, so no event is ever sent to them.
package com.transsion.hubsdk.trandreamanimation;

import java.util.ArrayList;
import java.util.List;

public class TranDreamAnimationManager {
    public interface CallBack {
        void onDreamAnimationEvent(int event);
    }

    private final List<CallBack> callbacks = new ArrayList<>();

    public synchronized void registerCallback(CallBack callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unRegisterCallback(CallBack callback) {
        callbacks.remove(callback);
    }
}
