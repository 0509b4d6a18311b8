/*
 * A started service that, on its first start command, schedules one FallbackTimerTask to run 30
 * seconds later on a background timer. Later start commands only reload the app's private
 * preferences and log. The service hands itself to both FallbackHandler and FallbackTimerTask, so
 * they can reach its state.
 */
package com.transsion.scanningrecharger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;

import app.log.VerboseLogger;

import java.util.Timer;
import java.util.TimerTask;

public class FallbackObserver extends Service {
    Handler handler = new FallbackHandler(this);
    SharedPreferences preferences;
    private TimerTask timerTask;

    /**
     * Returning null means clients cannot bind, so the service can only be started.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        VerboseLogger.logVerbose("FallbackObserver", "onStop");
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The null check schedules the task once per service instance, so repeated starts do not
        // add more timers.
        if (timerTask == null) {
            timerTask = new FallbackTimerTask(this);
            // Passing true makes the timer thread a daemon, so it does not keep the process alive.
            // The delay is 30 * 1000 = 30000 ms, and the task runs once.
            new Timer(true).schedule(timerTask, 30 * 1000);
            VerboseLogger.logVerbose("FallbackObserver", "mTimeTask = null");
        }
        VerboseLogger.logVerbose("FallbackObserver", "start");
        return super.onStartCommand(intent, flags, startId);
    }
}
