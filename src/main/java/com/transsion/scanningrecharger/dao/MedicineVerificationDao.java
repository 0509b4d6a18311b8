/*
 * Plain entity holding one MEDICINE_VERIFICATION_DAO row, written and read by
 * MedicineVerificationDaoDao through the all-fields constructor and the setters.
 */
package com.transsion.scanningrecharger.dao;

import java.util.Date;

public class MedicineVerificationDao {
    /*
     * Auto-increment primary key
     */
    private Long id;

    /*
     * pin
     */
    private String pin;

    /*
     * 日期
     */
    private Date date;

    /**
     * Primitive because its column is NOT NULL; it defaults to 0 when never set.
     */
    private int state;

    /*
     * 短信内容
     */
    private String smsContent;

    /**
     * Nullable like the other text fields; null leaves the CARRIER_NUM column NULL.
     */
    private String carrierNum;

    public MedicineVerificationDao() {
    }

    /**
     * Argument order matches column order, which readEntity relies on; a null id marks a row not
     * yet inserted.
     */
    public MedicineVerificationDao(Long id, String pin, Date date, int state, String smsContent, String carrierNum) {
        this.id = id;
        this.pin = pin;
        this.date = date;
        this.state = state;
        this.smsContent = smsContent;
        this.carrierNum = carrierNum;
    }


    public String getCarrierNum() {
        return carrierNum;
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public int getState() {
        return state;
    }

    public void setCarrierNum(String carrierNum) {
        this.carrierNum = carrierNum;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setState(int state) {
        this.state = state;
    }
}
