package com.transsion.scanningrecharger.network;

/**
 * One key/value pair of a form-encoded request body.
 */
public class FormField {
    final String key;
    final String value;

    public FormField(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
