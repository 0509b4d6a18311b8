package com.transsion.scanningrecharger.util;

/**
 * Reply of the accessory verification server: code 200 with data when the code is known.
 */
public class AccessoriesResultEntry {
    private int code;

    private AccessoriesResultDataEntry data;

    private String message;

    public int getCode() {
        return code;
    }

    public AccessoriesResultDataEntry getData() {
        return data;
    }
}
