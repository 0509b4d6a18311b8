/*
 * Gives the preference cache the application context, then initialises ARouter with it. ARouter
 * expects init to run before getRouter's getInstance is used for navigation.
 */
package startup;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import app.cache.PrefsCache;

/**
 * Start-up tasks: the router and the preference cache.
 */
public class AppInitializer {

    public static void init(Application application) {
        PrefsCache.setContext(application);
        ARouter.init(application);
    }

    public static ARouter getRouter() {
        return ARouter.getInstance();
    }
}
