/*
 * Shows the end of a recharge. On the first resume that finds extras, it hands the "url" extra and
 * the SIM index to UrlLauncher, then enables the charge-again button. The execute flag limits that
 * launch to one per screen and usageCounted limits the "key_use_count" preference increment to
 * one; both flags survive recreation through saved instance state. Back, the home button and
 * charge-again all return to TextRecognizedActivity.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.cache.PrefsCache;

import utils.UrlLauncher;
import common.AdaptDirection;
import common.WindowAdaptUtil;

public class RechargeCompleteActivity extends BaseActivity {
    /**
     * execute records that the launch step has run; usageCounted records that this screen has
     * added to the use count.
     */
    public boolean execute = false, usageCounted = false;
    @BindView(R.id.charge_again)
    Button mButton;
    @BindView(R.id.re_complete)
    LinearLayout mComplete;
    @BindView(R.id.btn_layout)
    LinearLayout mBtnLayout;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RechargeCompleteActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.layout_complete);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button stays disabled until the launch step has run.
        mButton.setEnabled(execute);
        if (!execute) {
            // Without an intent or extras, execute stays false, the button stays disabled and no
            // use is counted.
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String phoneNumber = extras.getString("url");
                    int simIndex = extras.getInt("simIndex");
                    if (!"".equals(phoneNumber)) {
                        UrlLauncher.launch(this, simIndex, phoneNumber);
                    }
                    // Set even when the launch is skipped, so later resumes neither launch again
                    // nor keep the button disabled.
                    execute = true;
                    mButton.setEnabled(execute);
                }
            }
        }

        // Count each completed recharge once, also across recreation.
        if (execute && !usageCounted) {
            String packageName = getPackageName();
            // Reads the stored count, 0 if never written, and writes it back plus one: a stored 4
            // becomes 5.
            int useCount = PrefsCache.getInstance(packageName).getInt("key_use_count", 0);
            PrefsCache.getInstance(packageName).getBoolean("have_fallback", false);
            PrefsCache.getInstance(packageName).putInt("key_use_count", useCount + 1);
            usageCounted = true;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this before onResume, so the restored flags stop a recreated screen from
        // launching or counting again.
        execute = savedInstanceState.getBoolean("execute", false);
        usageCounted = savedInstanceState.getBoolean("usageCounted", false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("execute", execute);
        outState.putBoolean("usageCounted", usageCounted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The base handler runs first, then chargeAgain brings TextRecognizedActivity to the front.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        chargeAgain();
    }

    @OnClick
    public void chargeAgain() {
        // With CLEAR_TOP and SINGLE_TOP, an existing TextRecognizedActivity in the task has the
        // screens above it closed and receives the intent through onNewIntent instead of being
        // created again.
        Intent intent = new Intent(this, TextRecognizedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button returns to TextRecognizedActivity, and the base handler still runs and
        // gives the result.
        if (item.getItemId() == android.R.id.home) {
            chargeAgain();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        // Uses the same margin dimensions as OthersChargeActivity for the content block and the
        // button row.
        super.onWindowInfoChanged(windowInfo);
        int left = (int)getResources().getDimension(R.dimen.others_left_margin);
        int right =(int)getResources().getDimension(R.dimen.start_end_margin);
        int defaultLeft =(int)getResources().getDimension(R.dimen.others_left_margin_default);
        WindowAdaptUtil.adapt(windowInfo,left
                ,right,defaultLeft, AdaptDirection.START_END,mComplete);

        WindowAdaptUtil.adapt(windowInfo
                ,(int)getResources().getDimension(R.dimen.start_end_margin_rechage_btn)
                ,(int)getResources().getDimension(R.dimen.btn_right_margin)
                ,(int)getResources().getDimension(R.dimen.btn_default_margin),
                AdaptDirection.START_END,mBtnLayout);
    }
}
