package com.transsion.scanningrecharger.util;

/**
 * Reply of the feedback server; the code tells the outcome.
 */
public class ResultEntry {
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResultEntry{code='" + code + "'}";
    }
}
