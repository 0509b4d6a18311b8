/*
 * Looks up the carrier names for the country code RechargeUtil reports and lists them one per row,
 * showing R.id.tv_no_carrier instead when there are none.
 */
package com.transsion.scanningrecharger.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.log.RechargeUtil;

/**
 * Lists the carriers whose cards can be topped up in the phone's country.
 */
public class SupportCarrierListActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SupportCarrierListActivity.class);
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added; from an activity the list joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_support_carrier_list);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Init runs with the application context before getInstance is used on this screen.
        SupportOperatorManager.Init(getApplicationContext());
        List<String> names = SupportOperatorManager.getInstance().getSupportCountryOperatorNames()
                .get(RechargeUtil.getCountryIso(this));
        ListView list = findViewById(R.id.investigate_list);
        // A country missing from the map gives null; the empty list keeps the adapter valid and
        // lets the empty view show.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                names == null ? new ArrayList<>() : names));
        TextView empty = findViewById(R.id.tv_no_carrier);
        list.setEmptyView(empty);
        getSupportActionBar().setTitle(R.string.support_carrier_title);
    }
}
