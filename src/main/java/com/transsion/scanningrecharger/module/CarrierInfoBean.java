package com.transsion.scanningrecharger.module;

/**
 * Holds one carrier's name, country and mccmnc.
 */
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

    /**
     * Two beans are equal when country and name match. mccmnc is not compared, so two codes with
     * the same name in one country count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        CarrierInfoBean carrierInfoBean = (CarrierInfoBean)obj;
        return country.equals(carrierInfoBean.country) && name.equals(carrierInfoBean.name);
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
