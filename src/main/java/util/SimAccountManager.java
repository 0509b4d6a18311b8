/*
 * Lists the device's active SIM subscriptions as SimAccountBean objects sorted by slot index,
 * through one process-wide instance built lazily from the first caller's context. Each call
 * queries SubscriptionManager afresh, and nothing is cached between calls.
 */
package util;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.transsion.scanningrecharger.module.SimAccountBean;

import java.util.ArrayList;
import java.util.List;

import app.log.VerboseLogger;

/**
 * The SIM cards in use, one SimAccountBean per active subscription in slot order.
 */
public class SimAccountManager {
    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SimAccountManager sInstance;
    private final Context context;

    private SimAccountManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static SimAccountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SimAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new SimAccountManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Empty without the phone-state permission or without SIM cards.
     */
    public List<SimAccountBean> getAllSimAccounts() {
        List<SimAccountBean> accounts = new ArrayList<>();
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        List<SubscriptionInfo> infos;
        try {
            // A missing service, a null list and a denied permission all lead to the same empty
            // result.
            infos = manager == null ? null : manager.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            VerboseLogger.logError("SimAccountManager", "no phone state permission");
            infos = null;
        }
        if (infos == null) {
            return accounts;
        }
        for (SubscriptionInfo info : infos) {
            SimAccountBean bean = new SimAccountBean();
            bean.setDisplayName(info.getDisplayName() == null ? null : info.getDisplayName().toString());
            bean.setCarrier(info.getCarrierName() == null ? null : info.getCarrierName().toString());
            bean.setNumber(info.getNumber());
            bean.setSimSlotIndex(info.getSimSlotIndex());
            // The MCC and MNC strings are joined, so 404 and 45 give 40445.
            bean.setMccmnc(info.getMccString() + info.getMncString());
            accounts.add(bean);
        }
        // Sorted ascending by slot, so subscriptions in slots 1 then 0 come out as 0, 1.
        accounts.sort((a, b) -> Integer.compare(a.getSimSlotIndex(), b.getSimSlotIndex()));
        return accounts;
    }
}
