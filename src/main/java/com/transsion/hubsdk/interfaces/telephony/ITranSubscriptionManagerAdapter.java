package com.transsion.hubsdk.interfaces.telephony;

/**
 * The interface Tran subscription manager adapter.
 */
public interface ITranSubscriptionManagerAdapter {

    /**
     * @param index
     * @return subId
     */
    int[] getSubId(int index);

    /**
     * @param subId int
     * @return slot index
     */
    int getSlotIndex(int subId);

    /**
     * @return subIds
     */
    int[] getActiveSubscriptionIdList();


    /**
     * Sets default data subId.
     *
     * @param subscriptionId the subscription id
     */
    void setDefaultDataSubId(int subscriptionId);
}
