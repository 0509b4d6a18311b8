/*
 * Application object that holds a static application context, two lists of live activities, a
 * lazily built analytics tracker and a SIM add/remove subscription. onCreate stores the context
 * first, then registers the SIM callback with the watcher singleton and an activity lifecycle
 * tracker. Activities enter and leave the lists through the push and pop methods. The finish
 * methods close either every listed activity or the app task. Font scale is pinned to 1.0 in
 * getResources and applied again when the configuration changes.
 */
package com.transsion.scanningrecharger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.transsion.scanningrecharger.module.SimAddAndRemoveWatcher;
import com.transsion.scanningrecharger.module.SimAddAndRemoveWatcher$CallBack;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    private static Context appContext;
    private LinkedList<Activity> activityStack = new LinkedList<>();
    private LinkedList<Activity> secondaryStack = new LinkedList<>();
    private Tracker analyticsTracker;
    private SimAddAndRemoveWatcher simWatcher;
    private SimAddAndRemoveWatcher$CallBack simCallBack = new SimEventCallback(this);

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads appContext, so a call before onCreate throws a NullPointerException. Returns true only
     * when an active network exists and reports both isConnected and the CONNECTED state.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            //is available
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    final boolean isSecondaryStackEmpty() {
        return secondaryStack.size() == 0;
    }

    /**
     * Matches on the simple class name, so any listed activity whose class is named
     * ChooseSimActivity counts, whatever its package.
     */
    final boolean hasChooseSimActivity() {
        for (Activity activity : activityStack) {
            if (activity.getClass().getSimpleName().equals("ChooseSimActivity")) {
                return true;
            }
        }
        return false;
    }

    private void initSimWatcher() {
        simWatcher = SimAddAndRemoveWatcher.getInstance(this);
        simWatcher.registerDataObserver(simCallBack);
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker from the global_tracker
     * XML config.
     */
    public synchronized Tracker getTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return analyticsTracker;
    }

    public void pushSecondaryActivity(Activity activity) {
        secondaryStack.add(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    public void popSecondaryActivity(Activity activity) {
        secondaryStack.remove(activity);
    }

    /**
     * On API 22 and above, only the first task returned is finished and removed, because the loop
     * breaks after one. Older versions instead finish each activity in activityStack.
     */
    public void finishTask() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 21) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            Iterator<ActivityManager.AppTask> iterator = appTasks.iterator();
            while (iterator.hasNext()) {
                ActivityManager.AppTask appTask = iterator.next();
                appTask.finishAndRemoveTask();
                break;
            }
        } else {
            finishAllActivities();
        }
    }

    @Override
    public Resources getResources() {
        // Resets fontScale to 1.0 on the configuration so the system font size setting does not
        // scale app text. updateConfiguration runs only when the scale differs.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources so the scale is reset before the superclass handles the change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps so getAppContext and isNetworkAvailable have a context to
        // work with.
        appContext = getApplicationContext();
        initSimWatcher();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

}
