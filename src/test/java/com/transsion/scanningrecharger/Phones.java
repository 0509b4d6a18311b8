/*
 * Sets up the emulated phone used by the recharge and medicine tests. sim() builds a
 * SubscriptionInfo for a slot. setUp resets the operator and SIM-account singletons, grants the
 * phone, contacts, call and SMS permissions, sets the country to "ng" with two slots, and installs
 * the given SIMs as the active list. A test may call setUp again to switch SIMs.
 */
package com.transsion.scanningrecharger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.transsion.scanningrecharger.module.SupportOperatorManager;

import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.log.HintPolicy;
import util.SimAccountManager;

/** The phone the recharge screens run on: Nigeria, two slots, the given SIM cards. */
public final class Phones {

    /** A SIM card: slot, then mcc+mnc, then its number. */
    public static SubscriptionInfo sim(int slot, String mccMnc, String number) {
        // The id is slot + 1, and mccMnc is split after three digits: slot 0 with "62130" gives id
        // 1, mcc "621", mnc "30" and display name "SIM1".
        return SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                .setMcc(mccMnc.substring(0, 3)).setMnc(mccMnc.substring(3)).setNumber(number)
                .setDisplayName("SIM" + (slot + 1)).setCarrierName("Carrier " + mccMnc).buildSubscriptionInfo();
    }

    public static void setUp(Application app, SubscriptionInfo... sims) throws Exception {
        HintPolicy.init();
        // The singletons keep the application of the test that made them.
        for (Class<?> type : new Class<?>[]{SupportOperatorManager.class, SimAccountManager.class}) {
            // Each static sInstance is set to null by reflection so that the next use builds a new
            // instance instead of keeping an earlier test's application.
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkCountryIso("ng");
        shadowOf(telephony).setPhoneCount(2);
        // With no SIMs passed the active list is empty, which is the no-SIM case.
        List<SubscriptionInfo> list = new ArrayList<>();
        for (SubscriptionInfo sim : sims) list.add(sim);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(list);
    }
}
