package com.transsion.scanningrecharger.service;

import java.util.TimerTask;

/**
 * When its time comes, hands over to the service's handler on the main thread.
 */
public class FallbackTimerTask extends TimerTask {
    private final FallbackObserver observer;

    public FallbackTimerTask(FallbackObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.handler.sendEmptyMessage(0);
    }
}
