/*
 * Holds one carrier's name, country and mccmnc as a mutable bean. Its equality and hash use only
 * name and country, so two beans with the same name and country are equal even when their mccmnc
 * values differ.
 */
package com.transsion.scanningrecharger.module;

public class CarrierInfoBean {
    private String name;
    private String country;
    private String mccmnc;

    public String getCountry() {
        return country;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CarrierInfoBean)) {
            return false;
        }
        CarrierInfoBean carrierInfoBean = (CarrierInfoBean)obj;
        // Compares country first, then name, treating two nulls as equal; mccmnc is not compared,
        // which keeps equals consistent with hashCode below.
        return (country == null ? carrierInfoBean.country == null : country.equals(carrierInfoBean.country))
                && (name == null ? carrierInfoBean.name == null : name.equals(carrierInfoBean.name));
    }

    @Override
    public int hashCode() {
        int result = country == null ? 0 : country.hashCode();
        // Combines the same two fields with the usual 31 multiplier; for example, a null country
        // and a null name give 0.
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CarrierInfoBean{" +
                "name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", mccmnc=" + mccmnc +
                '}';
    }
}
