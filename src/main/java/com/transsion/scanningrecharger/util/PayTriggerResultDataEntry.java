package com.transsion.scanningrecharger.util;

/**
 * Data part of a pay-trigger reply: the tip to show.
 */
public class PayTriggerResultDataEntry {
    private String tip;

    public String getTip() {
        return tip;
    }
}
