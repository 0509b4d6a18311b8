package com.transsion.hubsdk.interfaces.os;

/**
 * The interface Tran service manager adapter.
 */
public interface ITranServiceManagerAdapter {
    /**
     * List services string [ ].
     * @return the result
     */
    String[] listServices();
}
