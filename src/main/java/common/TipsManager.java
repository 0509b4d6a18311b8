package common;

import app.log.ToastHelper;

/**
 * Tips shown over the scanner: a result hides the one still showing.
 */
public class TipsManager {
    private static final TipsManager INSTANCE = new TipsManager();

    public static TipsManager getInstance() {
        return INSTANCE;
    }

    public void hideTips() {
        ToastHelper.INSTANCE.cancel();
    }
}
