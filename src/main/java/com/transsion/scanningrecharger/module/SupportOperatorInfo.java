/*
 * Carries one entry of the supported-operator list: country, mccmnc, operator name, UI display
 * name, four key strings (self and other, bill and data), a sequence number and an end tag.
 * SupportOperatorManager fills every field from one XML element and stores the object keyed by its
 * mccmnc. The class itself checks nothing, and any field can be null when its attribute is absent.
 */
package com.transsion.scanningrecharger.module;

public class SupportOperatorInfo {
    private String country;
    private String mccMnc;
    private String operator;
    // 显示在UI上的名称
    private String displayName;
    /**
     * These four key strings hold exactly what the loader read from the attributes, so each is
     * null when its attribute is missing.
     */
    private String selfBillKey;
    private String selfDataKey;
    private String otherBillKey;
    private String otherDataKey;
    /**
     * Starts at 0, the same default the loader passes when other_charge_sequence is missing.
     */
    private int otherChargeSequence = 0;
    private String endTag;

    public String getCountry() {
        return country;
    }

    /**
     * After loading, this holds the operator name whenever the displayName attribute was absent or
     * empty.
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getEndTag() {
        return endTag;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public String getOperator() {
        return operator;
    }

    public String getOtherBillKey() {
        return otherBillKey;
    }

    public int getOtherChargeSequence() {
        return otherChargeSequence;
    }

    public String getOtherDataKey() {
        return otherDataKey;
    }

    public String getSelfBillKey() {
        return selfBillKey;
    }

    public String getSelfDataKey() {
        return selfDataKey;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEndTag(String endTag) {
        this.endTag = endTag;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOtherBillKey(String otherBillKey) {
        this.otherBillKey = otherBillKey;
    }

    public void setOtherChargeSequence(int otherChargeSequence) {
        this.otherChargeSequence = otherChargeSequence;
    }

    public void setOtherDataKey(String otherDataKey) {
        this.otherDataKey = otherDataKey;
    }

    public void setSelfBillKey(String selfBillKey) {
        this.selfBillKey = selfBillKey;
    }

    public void setSelfDataKey(String selfDataKey) {
        this.selfDataKey = selfDataKey;
    }

    @Override
    public String toString() {
        // Lists every field except displayName, in declaration order, for log output.
        return "SupportOperatorInfo{" +
                "country='" + country + '\'' +
                ", mccMnc='" + mccMnc + '\'' +
                ", operator='" + operator + '\'' +
                ", selfBillKey='" + selfBillKey + '\'' +
                ", selfDataKey='" + selfDataKey + '\'' +
                ", otherBillKey='" + otherBillKey + '\'' +
                ", otherDataKey='" + otherDataKey + '\'' +
                ", otherChargeSequence='" + otherChargeSequence + '\'' +
                ", endTag='" + endTag + '\'' +
                '}';
    }
}
