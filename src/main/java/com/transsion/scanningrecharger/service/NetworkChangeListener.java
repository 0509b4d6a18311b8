package com.transsion.scanningrecharger.service;

/**
 * Told by NetWorkObserver when the network comes back (true) or is lost (false).
 */
public interface NetworkChangeListener {
    void netWorkChange(boolean available);
}
