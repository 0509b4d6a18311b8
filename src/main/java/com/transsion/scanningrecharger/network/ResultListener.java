package com.transsion.scanningrecharger.network;

/**
 * Told whether the server accepted a request.
 */
public interface ResultListener {
    void success();

    void fail();
}
