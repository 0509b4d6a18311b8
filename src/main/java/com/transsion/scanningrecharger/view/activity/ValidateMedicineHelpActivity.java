package com.transsion.scanningrecharger.view.activity;

import android.os.Bundle;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

/**
 * Explains the medicine check: scratch the label, scan the PIN, the PIN goes by SMS to the short
 * code and the reply tells whether the product is genuine.
 */
public class ValidateMedicineHelpActivity extends BaseActivity {
    @Override
    public void inflateView() {
        setContentView(R.layout.activity_validate_medicine_help);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.medicine_help_title);
    }
}
