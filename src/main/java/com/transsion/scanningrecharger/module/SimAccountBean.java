/*
 * Describes one SIM slot: display name, carrier, number, slot index and mccmnc, plus a flag that
 * marks a slot with no SIM. Instances are filled through setters, and only buildEmptySim sets the
 * flag.
 */
package com.transsion.scanningrecharger.module;

public class SimAccountBean {
    private String displayName;
    private String carrier;
    private String number;
    private int simSlotIndex;
    /**
     * True only for placeholders made by buildEmptySim; there is no setter, so beans from the
     * public constructor always report false.
     */
    private boolean isEmpty;
    private String mccmnc;

    public SimAccountBean() {
    }

    /**
     * Returns a bean whose strings are null and whose slot index is 0. getAllSimAccountBeanList
     * sets the real slot index right after this call.
     */
    public static SimAccountBean buildEmptySim() {
        SimAccountBean simAccountBean = new SimAccountBean();
        simAccountBean.isEmpty = true;
        return simAccountBean;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public String getNumber() {
        return number;
    }

    public int getSimSlotIndex() {
        return simSlotIndex;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    @Override
    public String toString() {
        return "SimAccountBean{" +
                "displayName='" + displayName + '\'' +
                ", carrier='" + carrier + '\'' +
                ", number='" + number + '\'' +
                ", simSlotIndex=" + simSlotIndex +
                ", isEmpty=" + isEmpty +
                ", mccmnc='" + mccmnc + '\'' +
                '}';
    }
}
