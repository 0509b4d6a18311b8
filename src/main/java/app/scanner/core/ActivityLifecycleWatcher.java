/*
 * Keeps the application's list of live activities in step with the platform lifecycle. Each
 * activity is added to ScanApplication when it is created and removed when it is destroyed, and
 * most transitions are logged at verbose level. It only works when registered on an application
 * whose class is ScanApplication.
 */
package app.scanner.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.transsion.scanningrecharger.application.ScanApplication;

import app.log.VerboseLogger;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public static String TAG = "ActivityLifecycleWatcher";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the application context is not a ScanApplication.
        ScanApplication scanApplication = (ScanApplication) activity.getApplicationContext();
        scanApplication.addActivity(activity);
        // Class name and event are joined with no space, so the log reads like
        // SomeActivityonActivityCreated.
        VerboseLogger.logVerbose(TAG, activity.getClass().getCanonicalName() + "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        VerboseLogger.logVerbose(TAG, activity.getClass().getCanonicalName() + "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        VerboseLogger.logVerbose(TAG, activity.getClass().getCanonicalName() + "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        VerboseLogger.logVerbose(TAG, activity.getClass().getCanonicalName() + "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ScanApplication scanApplication = (ScanApplication) activity.getApplicationContext();
        // Removing the activity here pairs with the add in onActivityCreated, so finished
        // activities leave the list.
        scanApplication.removeActivity(activity);
        VerboseLogger.logVerbose(TAG, activity.getClass().getCanonicalName() + "onActivityDestroyed");

    }

}
