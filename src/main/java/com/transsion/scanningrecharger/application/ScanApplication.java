/*
 * Extends the base application with a list of live activities, screen-density adjustment and
 * startup of several SDKs. onCreate runs the base setup first, so appContext is set before it is
 * passed to the privacy observer. It then initialises the hub SDK, applies the density, registers
 * an ActivityLifecycleWatcher and ends with AppInitializer. The density step is repeated on every
 * configuration change.
 */
package com.transsion.scanningrecharger.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.scanner.core.ActivityLifecycleWatcher;
import app.scanner.core.FeatureFlags;
import startup.AppInitializer;

import com.cylerex.TranslationController;
import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.view.activity.MedicineVerificationWaitingActivity;
import com.transsion.widgetslib.util.OSScreenDensityAdapter;

import java.lang.reflect.Method;
import java.util.LinkedList;

public class ScanApplication extends BaseApplication {

    /**
     * Kept in the order of addActivity calls, and the last element is treated as the top activity.
     * Entries leave the list only through removeActivity; finishAllActivities does not remove
     * them.
     */
    public final LinkedList<Activity> activityStack = new LinkedList<>();

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * Init some tasks
     */
    public final void initAppInitializer() {
        AppInitializer.init(this);
    }

    /**
     * Compares the simple class name of the last entry. An empty list yields false.
     */
    public boolean isMedicineVerificationOnTop(){
        boolean isOnTop = false;
        if(activityStack.size() > 0){
            isOnTop = activityStack.get(activityStack.size() - 1)
                    .getClass().getSimpleName()
                    .equals(MedicineVerificationWaitingActivity.class.getSimpleName());
        }
        return isOnTop;
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Applies the custom screen density through reflection when enabled.
     */
    public void adaptScreenDensity() {
        // Looks up the static setCustomDensity(Context) and invokes it with a null receiver. Any
        // lookup or invocation failure is printed and ignored, leaving the density unchanged.
        if (FeatureFlags.enabled) {
            try {
                Method method = OSScreenDensityAdapter.class.getDeclaredMethod("setCustomDensity", Context.class);
                method.invoke(null, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        // Re-applied on every configuration change, before the superclass dispatches the new
        // configuration.
        adaptScreenDensity();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TranHubSdkManager.getInstance().init(this);
        adaptScreenDensity();
        registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());

        MarkPointUtil.recordMarkPoint(this, this.getPackageName(), 3999, true, 2);
        MarkPointUtil.registerPrivacyObserver(appContext);
        TranslationController.initialize("YOUR_APP_KEY", "YOUR_APP_SECRET");
        // Sets the RxJava 3 purge period to 3600 seconds (60*60) before initAppInitializer runs.
        System.setProperty("rx3.purge-period-seconds",String.valueOf(60*60));
        initAppInitializer();
    }
}
