/*
 * Plain data holder for one accessory query result: a code, brand, model name, serial name and a
 * query count, each read and written through a getter and setter, with toString printing all five
 * for logs.
 */
package com.transsion.scanningrecharger.util;

public class AccessoriesResultDataEntry {
    private String asnCode;

    private String brand;

    private String modelName;

    /**
     * A primitive int, so it reads 0 until set, while the String fields stay null until set.
     */
    private int queryTimes;

    private String serialName;

    public String getAsnCode() {
        return asnCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getModelName() {
        return modelName;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setAsnCode(String asnCode) {
        this.asnCode = asnCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, and a null String appears as
        // the text null inside the quotes.
        return "AccessoriesResultDataEntry{" +
                "asnCode='" + asnCode + '\'' +
                ", brand='" + brand + '\'' +
                ", serialName='" + serialName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", queryTimes=" + queryTimes +
                '}';
    }
}
