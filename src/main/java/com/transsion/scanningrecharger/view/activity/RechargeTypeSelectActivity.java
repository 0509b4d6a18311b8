package com.transsion.scanningrecharger.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.module.SupportOperatorInfo;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import app.log.RechargeUtil;

/**
 * Chooses between a bill and a data top-up with the scanned PIN, for this line or for another
 * number, and hands the carrier's top-up code to RechargeCompleteActivity.
 */
public class RechargeTypeSelectActivity extends BaseActivity {
    public int simIndex;
    public String keyNumber;
    public String phoneNumber;
    public boolean topForOther;
    public SupportOperatorInfo operatorInfo;

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_recharge_type_select);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        simIndex = intent.getIntExtra("simIndex", -1);
        keyNumber = intent.getStringExtra("keyNumber");
        phoneNumber = intent.getStringExtra("phoneNumber");
        topForOther = intent.getBooleanExtra("topForOther", false);
        // The carrier of the SIM chosen on the previous screens.
        operatorInfo = SupportOperatorManager.getInstance().getRechargeOperatorInfo();

        ((TextView) findViewById(R.id.tv_recharge_pin)).setText(RechargeUtil.wrapWithLrmMarks(keyNumber));
        ((TextView) findViewById(R.id.tv_recharge_target)).setText(topForOther
                ? RechargeUtil.wrapWithLrmMarks(phoneNumber) : getString(R.string.recharge_own_number));
        Button bill = findViewById(R.id.bill_top_up);
        Button data = findViewById(R.id.data_top_up);
        String billKey = operatorInfo == null ? null
                : topForOther ? operatorInfo.getOtherBillKey() : operatorInfo.getSelfBillKey();
        String dataKey = operatorInfo == null ? null
                : topForOther ? operatorInfo.getOtherDataKey() : operatorInfo.getSelfDataKey();
        bill.setEnabled(!TextUtils.isEmpty(billKey));
        data.setEnabled(!TextUtils.isEmpty(dataKey));
        bill.setOnClickListener(v -> topUp(billKey));
        data.setOnClickListener(v -> topUp(dataKey));
    }

    private void topUp(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("url", buildTopUpCode(key, keyNumber, topForOther ? phoneNumber : null,
                operatorInfo.getOtherChargeSequence(), operatorInfo.getEndTag()));
        bundle.putInt("simIndex", simIndex);
        RechargeCompleteActivity.launch(this, bundle);
    }

    /**
     * The carrier's key, then the PIN (and for another number the number, after the PIN for
     * sequence 0 and before it otherwise, joined by '*'), then the end tag: *555*PIN# or
     * *555*PIN*NUMBER#.
     */
    public static String buildTopUpCode(String key, String pin, String number, int sequence, String endTag) {
        String body = number == null ? pin : sequence == 0 ? pin + "*" + number : number + "*" + pin;
        return key + body + (endTag == null ? "" : endTag);
    }
}
