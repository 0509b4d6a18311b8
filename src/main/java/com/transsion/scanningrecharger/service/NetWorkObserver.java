/*
 * Checks the active network each time a broadcast arrives and reports it to a single optional
 * listener. It reports true when a network is connected and false when there is no active network.
 * CheckOcrAvailableActivity registers it for connectivity changes and sets itself as the listener.
 */
package com.transsion.scanningrecharger.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkObserver extends BroadcastReceiver {
    private NetworkChangeListener listener;

    /**
     * Replaces any earlier listener. Until one is set, broadcasts are read but nothing is
     * reported.
     */
    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            @SuppressWarnings("deprecation") NetworkInfo info =
                connectivityManager.getActiveNetworkInfo();
            // If a network is active but not connected, neither branch runs and nothing is
            // reported. Only a null network counts as a loss.
            if ((info != null && info.isConnected())) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    // 网络恢复
                    if (listener != null) {
                        listener.netWorkChange(true);
                    }
                }
            } else if (info == null) {
                // 网络断开
                if (listener != null) {
                    listener.netWorkChange(false);
                }
            }
        }
    }
}
