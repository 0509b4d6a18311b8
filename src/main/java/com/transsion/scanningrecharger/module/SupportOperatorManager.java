/*
 * Loads the supported-operator table once from an XML resource into an insertion-ordered map keyed
 * by mccmnc, then answers lookups against it for the SIM accounts that SimAccountManager reports.
 * A lazily created singleton holds both the table and the SIM the user selected, and
 * getRechargeOperatorInfo joins the two through the selected SIM's mccmnc.
 * getAllSimAccountBeanList pads the SIM list with empty placeholders, so a short list still covers
 * each slot up to the device SIM count.
 */
package com.transsion.scanningrecharger.module;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;

import org.apache.commons.lang3.ArrayUtils;
import app.log.CollectionUtil;
import app.log.GeoUtil;
import util.SimAccountManager;
import app.log.VerboseLogger;
import app.log.XmlParserUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SupportOperatorManager {

    private static final String TAG = "SupportOperatorManager";

    /**
     * Operators named here are left out of getSupportCountryOperatorNames only; the other lookups
     * still match them.
     */
    private static final String[] UN_SUPPORT_OPERATORS = {
            "CU"
    };

    /**
     * Declared volatile so that the double-checked locking in Init publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SupportOperatorManager sInstance;

    private final Context mContext;
    /**
     * Keyed by mccmnc in XML order. It is filled only by loadSupportOperatorList and is only read
     * after that.
     */
    private final Map<String, SupportOperatorInfo> mSupportOperators = new LinkedHashMap<>();

    private SimAccountBean mSelectedSimAccount;

    private SupportOperatorManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no reference to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        loadSupportOperatorList();
    }

    /**
     * Only the first successful call creates the instance and parses the table; later calls, with
     * any context, do nothing.
     */
    public static void Init(Context context) {
        if (sInstance == null) {
            synchronized (SupportOperatorManager.class) {
                if (sInstance == null) {
                    sInstance = new SupportOperatorManager(context);
                }
            }
        }
    }

    /**
     * If Init has not run yet, this creates the instance with the context from BaseApplication.
     */
    public static SupportOperatorManager getInstance() {
        if (sInstance == null) {
            Init(BaseApplication.getAppContext());
        }
        return sInstance;
    }

    /**
     * Requires supportOperators as the root tag, then turns each supportOperator start tag into
     * one entry. The loop stops at the first start tag with any other name. Entries go into a
     * local map that is copied into mSupportOperators only after the loop ends, so an exception
     * leaves the previous table unchanged and is only printed.
     */
    private void loadSupportOperatorList() {
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.support_operators);
        try {
            VerboseLogger.logVerbose(TAG, "loadSupportOperatorList");
            Map<String, SupportOperatorInfo> supportOperatorInfoMap = new LinkedHashMap<>();
            XmlParserUtil.requireStartTag(parser, "supportOperators");
            do {
                XmlParserUtil.advanceToStartTag(parser);

                if (!"supportOperator".equals(parser.getName())) break;

                String mccMnc = parser.getAttributeValue(null, "mccmnc");
                String operator = parser.getAttributeValue(null, "operator");
                String displayName = parser.getAttributeValue(null, "displayName");
                String country = parser.getAttributeValue(null, "country");
                String selfBillKey = parser.getAttributeValue(null, "self_bill_key");
                String selfDataKey = parser.getAttributeValue(null, "self_data_key");
                String otherBillKey = parser.getAttributeValue(null, "other_bill_key");
                String otherDataKey = parser.getAttributeValue(null, "other_data_key");
                // Gives 0 when the attribute is missing.
                int otherChargeSequence = parser.getAttributeIntValue(null, "other_charge_sequence", 0);
                String endTag = parser.getAttributeValue(null, "endTag");

                SupportOperatorInfo supportOperatorInfo = new SupportOperatorInfo();
                supportOperatorInfo.setMccMnc(mccMnc);
                supportOperatorInfo.setCountry(country);
                supportOperatorInfo.setOperator(operator);
                // Example: operator "X" with no displayName attribute gives the display name "X".
                supportOperatorInfo.setDisplayName(TextUtils.isEmpty(displayName) ? operator : displayName);
                supportOperatorInfo.setSelfBillKey(selfBillKey);
                supportOperatorInfo.setSelfDataKey(selfDataKey);
                supportOperatorInfo.setOtherBillKey(otherBillKey);
                supportOperatorInfo.setOtherDataKey(otherDataKey);
                supportOperatorInfo.setOtherChargeSequence(otherChargeSequence);
                supportOperatorInfo.setEndTag(endTag);
                // A later element with the same mccmnc replaces the earlier value but keeps the
                // earlier position, because LinkedHashMap keeps insertion order on re-insert.
                supportOperatorInfoMap.put(mccMnc, supportOperatorInfo);

                CarrierInfoBean carrierInfoBean = new CarrierInfoBean();
                carrierInfoBean.setCountry(country);
                carrierInfoBean.setMccmnc(mccMnc);
                carrierInfoBean.setName(TextUtils.isEmpty(displayName) ? operator : displayName);
            } while (true);
            mSupportOperators.clear();
            mSupportOperators.putAll(supportOperatorInfoMap);
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SimAccountBean> getAllSimAccount() {
        return SimAccountManager.getInstance(mContext).getAllSimAccounts();
    }


    /**
     * Returns the SimAccountManager list unchanged when it has at least simCount entries.
     * Otherwise it builds one entry per slot from 0 to simCount-1, using the account with a
     * matching index or an empty placeholder. Example: a simCount of 2 with one SIM in slot 1
     * gives [empty slot 0, that SIM]. In the padded list, accounts whose index falls outside that
     * range are dropped.
     */
    public List<SimAccountBean> getAllSimAccountBeanList() {
        int simCount = GeoUtil.getSimCount(mContext);
        List<SimAccountBean> allSimAccounts = SimAccountManager.getInstance(mContext).getAllSimAccounts();
        VerboseLogger.logVerbose(TAG, "getAllSimAccountBeanList count = " + simCount + ", " + allSimAccounts);
        List<SimAccountBean> simAccountBeanList = new ArrayList<>(simCount);
        // Fill slots without an active SIM with empty placeholders
        if (allSimAccounts.size() < simCount) {
            for (int i = 0; i < simCount; i++) {
                boolean isAdd = false;
                for (int j = 0; j < allSimAccounts.size(); j++) {
                    SimAccountBean simAccountBean = allSimAccounts.get(j);
                    // The inner loop does not break, so two accounts that report the same index
                    // are both added.
                    if (simAccountBean.getSimSlotIndex() == i) {
                        simAccountBeanList.add(simAccountBean);
                        isAdd = true;
                    }
                }
                if (!isAdd) {
                    SimAccountBean simAccountBean = SimAccountBean.buildEmptySim();
                    simAccountBean.setSimSlotIndex(i);
                    simAccountBeanList.add(simAccountBean);
                }
            }
            allSimAccounts = simAccountBeanList;
        }

        return allSimAccounts;
    }

    /**
     * Returns null when no SIM is selected or when the selected SIM's mccmnc is not in the table.
     */
    public SupportOperatorInfo getRechargeOperatorInfo() {
        return mSelectedSimAccount == null ? null : this.mSupportOperators.get(mSelectedSimAccount.getMccmnc());
    }

    public SimAccountBean getSelectedSimAccount() {
        return this.mSelectedSimAccount;
    }

    /**
     * Collects operator names in SIM order for SIMs whose mccmnc is in the table. SIMs with other
     * codes are skipped, and duplicate names are kept.
     */
    public List<String> getSimCarrierList() {
        List<SimAccountBean> allSimAccount = getAllSimAccount();
        List<String> arrayList = new ArrayList<>();
        for (SimAccountBean next : allSimAccount) {
            if (this.mSupportOperators.get(next.getMccmnc()) != null) {
                arrayList.add(this.mSupportOperators.get(next.getMccmnc()).getOperator());
            }
        }
        return arrayList;
    }

    /**
     * Groups display names by country in table order; for example, two entries for one country
     * give one key holding two names. Excluded operators are skipped, so a country whose only
     * entries are excluded gets no key at all.
     */
    public Map<String, List<String>> getSupportCountryOperatorNames() {
        Map<String, List<String>> supportOperatorInfoMap = new LinkedHashMap<>();
        for (SupportOperatorInfo supportOperatorInfo : this.mSupportOperators.values()) {
            if (ArrayUtils.contains(UN_SUPPORT_OPERATORS, supportOperatorInfo.getOperator())) {
                continue;
            }
            List<String> displayNames = supportOperatorInfoMap.computeIfAbsent(supportOperatorInfo.getCountry(), c -> new ArrayList<>());
            displayNames.add(supportOperatorInfo.getDisplayName());
        }

        return supportOperatorInfoMap;
    }

    public SupportOperatorInfo getSupportOperatorInfo(String mccMnc) {
        return mSupportOperators.get(mccMnc);
    }

    /**
     * Matches by mccmnc key.
     */
    public boolean isOperatorSupported(String str) {
        return this.mSupportOperators.containsKey(str);
    }

    /**
     * Matches by operator name across all entries instead; TextUtils.equals treats two nulls as
     * equal.
     */
    public boolean isSupportOperator(String str) {
        return CollectionUtil.findFirst(this.mSupportOperators.values(), it -> android.text.TextUtils.equals(it.getOperator(), str)) != null;
    }

    /**
     * Passing null clears the selection, and getRechargeOperatorInfo then returns null.
     */
    public void setSelectedSimAccount(SimAccountBean simAccountBean) {
        this.mSelectedSimAccount = simAccountBean;
    }

}
