/*
 * Holds an array of model names, stored and returned as one array reference through setModels and
 * getModels.
 */
package com.transsion.scanningrecharger.util;

public class TranslateSupportModels {

    private String[] model;

    public String[] getModels() {
        return model;
    }

    public void setModels(String[] model) {
        this.model = model;
    }
}
