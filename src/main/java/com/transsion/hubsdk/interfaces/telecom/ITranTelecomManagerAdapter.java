package com.transsion.hubsdk.interfaces.telecom;

/**
 * The interface Tran telecom manager adapter.
 */
public interface ITranTelecomManagerAdapter {

    /**
     * Gets phone number by ims.
     * @param subId the sub id
     * @return the phone number by ims
     */
    String getPhoneNumberByIms(int subId);

    /**
     * Is ringing boolean.
     * @return the boolean
     */
    boolean isRinging();
}
