/*
 * Forwards subscription queries and the default-data setting to a remote ITranSubscriptionManager
 * binder, looked up by name once in the constructor. Each method first checks that binder. If it
 * was not found, or the call throws RemoteException, the queries fall back to null or
 * SubscriptionManager.INVALID_SIM_SLOT_INDEX and the setter does nothing.
 */
package com.transsion.hubsdk.core.telephony;

import android.os.RemoteException;
import android.telephony.SubscriptionManager;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.telephony.ITranSubscriptionManagerAdapter;
import com.transsion.hubsdk.telephony.ITranSubscriptionManager;

public class TranThubSubscriptionManager implements ITranSubscriptionManagerAdapter {

    private static final String TAG = TranThubSubscriptionManager.class.getSimpleName();
    /**
     * Null when the named service lookup returned no binder, which is why every method checks it
     * before calling.
     */
    private ITranSubscriptionManager mService;

    public TranThubSubscriptionManager() {
        mService = ITranSubscriptionManager.Stub.asInterface(TranServiceManager.getServiceIBinder(
                "Subscription_manager"));
    }

    @Override
    public int[] getActiveSubscriptionIdList() {
        // Callers must handle a null array both here and on remote failure; only this method logs
        // the failure through TranSdkLog.
        if (mService == null) {
            return null;
        }

        try {
            return mService.getActiveSubscriptionIdList();
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "getActiveSubscriptionIdList fail " + e);
            return null;
        }
    }

    @Override
    public int getSlotIndex(int subId) {
        if (mService == null) {
            return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        }
        try {
            return mService.getSlotIndex(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached only on RemoteException, so callers get an invalid slot index.
        return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    @Override
    public int[] getSubId(int slotIndex) {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getSubId(slotIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached only on RemoteException, so callers get null.
        return null;
    }

    @Override
    public void setDefaultDataSubId(int subId) {
        if (mService == null) {
            return;
        }
        try {
            // A failure is only printed, so the caller gets no signal that the default data
            // subscription was left unchanged.
            mService.setDefaultDataSubId(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
