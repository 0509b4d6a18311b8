package com.transsion.hubsdk.interfaces.telephony;

import com.transsion.hubsdk.api.telephony.TranServiceState;

/**
 * The interface Tran telephony manager adapter.
 */
public interface ITranTelephonyManagerAdapter {

    /**
     * Is radio on for subscriber boolean.
     * @param subId the sub id
     * @param callingPackage the calling package
     * @return the boolean
     */
    boolean isRadioOnForSubscriber(int subId, String callingPackage);

    /**
     * Sets data enabled.
     * @param enabled the enabled
     */
    void setDataEnabled(boolean enabled);

    /**
     * Sets data enabled for sub id.
     * @param simSlot the sim slot
     * @param enabled the enabled
     */
    void setDataEnabledForSubId(int simSlot, boolean enabled);

    /**
     * Gets data enabled.
     * @return the data enabled
     */
    boolean getDataEnabled();

    /**
     * Gets sim operator.
     * @return the sim operator
     */
    String getSimOperator();

    /**
     * Gets radio power state.
     * @return the result
     */
    int getRadioPowerState();

    /**
     * Is potential emergency number boolean.
     * @param number the number
     * @return the boolean
     */
    boolean isPotentialEmergencyNumber(String number);

    /**
     * Gets service state.
     * @return the service state
     */
    TranServiceState getServiceState();

    /**
     * Gets imei.
     * @return the imei
     */
    String getImei();

    /**
     * Gets subscriber id.
     * @return the subscriber id
     */
    String getSubscriberId();

    /**
     * Gets nai.
     * @return the nai
     */
    String getNai();

    /**
     * Gets nai for slot.
     * @param slotId the slot id
     * @return the nai for slot
     */
    String getNaiForSlot(int slotId);
}
