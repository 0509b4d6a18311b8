/*
 * Holds a response made of an integer code, a message and a nested PayTriggerResultDataEntry
 * payload, and its toString reports only the payload's tip rather than the whole payload.
 */
package com.transsion.scanningrecharger.util;

import androidx.annotation.NonNull;

public class PayTriggerResultEntry {
    private int code;

    private PayTriggerResultDataEntry data;

    private String message;

    public int getCode() {
        return code;
    }

    public PayTriggerResultDataEntry getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PayTriggerResultDataEntry data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        // The null check on data keeps toString from throwing when no payload was set, and code is
        // printed inside quotes although it is an int.
        return "PayTriggerResultEntry{" +
                "code='" + code + '\'' +
                ", tip='" + (data == null ? null : data.getTip()) + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
