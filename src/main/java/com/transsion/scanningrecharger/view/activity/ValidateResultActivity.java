/*
 * Shows the outcome of a validation passed in intent extras: a state icon and label, the pin, the
 * telecom number, the formatted date, and a button that opens the stored SMS text in a dialog.
 * BaseActivity.onCreate inflates the layout and binds the views. After that, onCreate here reads
 * the extras, resolves the three themed icons and calls updateState. onNewIntent rereads the
 * extras and calls updateState again. The validateResult field is shared by updateState, which
 * picks the icon and label and enables the SMS button, and by showSmsDialog, which refuses to open
 * for non-positive results.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;
import com.transsion.widgetslib.util.Utils;

import overscroll.OverScrollHelper;

import app.log.AppUtil;
import app.log.RechargeUtil;
import app.log.StringUtil;
import common.AdaptDirection;
import common.WindowAdaptUtil;

import app.ui.dialog2.ConfirmDialog;

public class ValidateResultActivity extends BaseActivity {

    /**
     * Result code from the "validate_result" extra. 2 selects the used state, 3 the genuine state,
     * and any other value, including the default 0, the not-recognized state. Values of 0 or below
     * also disable the SMS button.
     */
    public int validateResult = 0;
    public String pinNumber;
    public String telecomNumber;
    public long validateDate;
    public String smsContent;
    public Intent intent;
    /**
     * Drawable ids resolved by loadStateIcons and read by updateState, so they stay 0 until
     * loadStateIcons has run.
     */
    public int defaultIconRes;
    public int usedIconRes;
    public int genuineIconRes;
    @BindView(2131297363)
    ScrollView mValidateScroll;
    @BindView(2131296440)
    ConstraintLayout mClBg;
    @BindView(2131296723)
    ImageView mIvState;
    @BindView(2131297347)
    TextView mTvState;
    @BindView(2131297350)
    TextView mTvPin;
    @BindView(2131297352)
    TextView mTvSms;
    @BindView(2131297348)
    TextView mTvDate;
    @BindView(2131297362)
    View mVDivider;
    @BindView(2131296396)
    LinearLayout mBtnLayout;
    @BindView(2131296402)
    Button mViewSmsBtn;
    @BindView(2131296391)
    Button mBack;

    /**
     * Button callback for the SMS dialog; the which argument is ignored and the dialog is simply
     * closed.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showSmsDialog(View view) {
        // Guards the same condition that disables the button in updateState, so the event report
        // and the dialog only happen for results above 0.
        if (this.validateResult <= 0) return;

        MarkPointUtil.reportEvent("drug_result_msg", AppUtil.buildOsVersionBundle(), 399960000020L);

        new ConfirmDialog.Builder(this)
                .setTitle(2131886181)
                .setMessage(this.smsContent)
                .setPositiveButton(2131886136, ValidateResultActivity::dismissDialog)
                .create()
                .show();
    }

    private void openTextRecognized(View view) {
        Intent scanActivityIntent = new Intent(this, TextRecognizedActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        scanActivityIntent.addFlags(603979776);
        startActivity(scanActivityIntent);
    }

    @Override
    public void inflateView() {
        setContentView(2131492917);
    }

    /**
     * Reads the three state icons from the current theme in the order of attrs: index 0 is
     * default, 1 is used, 2 is genuine. When an attribute is unset, the fallback drawable depends
     * on whether the OS type from Utils.getOsType counts as the second type. The TypedArray is
     * recycled only after all three ids are read.
     */
    public void loadStateIcons() {
        int[] attrs = {R.attr.validateDefaultIcon, R.attr.validateUsedIcon, R.attr.validateGenuineIcon};
        TypedArray typedArray = obtainStyledAttributes(attrs);
        String osType = Utils.getOsType();
        int defaultFallback;
        if (AppUtil.isSecondOsType(osType)) {
            this.defaultIconRes = typedArray.getResourceId(0, 2131231235);
            this.usedIconRes = typedArray.getResourceId(1, 2131231238);
            defaultFallback = 2131231241;
        } else {
            this.defaultIconRes = typedArray.getResourceId(0, 2131231236);
            this.usedIconRes = typedArray.getResourceId(1, 2131231239);
            defaultFallback = 2131231242;
        }
        this.genuineIconRes = typedArray.getResourceId(2, defaultFallback);
        typedArray.recycle();
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        // Runs from BaseActivity.onCreate right after view binding, passing false as the light
        // flag for the status bar.
        RechargeUtil.setLightStatusBar(this.getWindow(), false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setTitle(2131886541);
        this.intent = getIntent();
        // A missing intent leaves the defaults in place: result 0, null strings and date 0.
        if (this.intent != null) {
            this.validateResult = this.intent.getIntExtra("validate_result", 0);
            this.pinNumber = this.intent.getStringExtra("keyNumber");
            this.telecomNumber = this.intent.getStringExtra("telecom_Num");
            this.validateDate = this.intent.getLongExtra("date", 0L);
            this.smsContent = this.intent.getStringExtra("sms_content");
        }

        // Icons must be loaded before updateState; otherwise it would set resource id 0 on the
        // image view.
        this.loadStateIcons();
        this.updateState();

        OverScrollHelper.setUpOverScroll(this.mValidateScroll);

        // Both listeners are set once here; onNewIntent only refreshes the fields they read.
        this.mViewSmsBtn.setOnClickListener(this::showSmsDialog);
        this.mBack.setOnClickListener(this::openTextRecognized);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Fields are overwritten from the new intent, and a null intent keeps the previous values.
        // Icons are not reloaded because their theme-derived ids do not depend on the intent.
        if (newIntent != null) {
            this.validateResult = newIntent.getIntExtra("validate_result", 0);
            this.pinNumber = newIntent.getStringExtra("keyNumber");
            this.telecomNumber = newIntent.getStringExtra("telecom_Num");
            this.validateDate = newIntent.getLongExtra("date", 0L);
            this.smsContent = newIntent.getStringExtra("sms_content");
        }

        this.updateState();
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        super.onWindowInfoChanged(windowInfo);
        // Adapts the background container and then the button row to the new window info, each
        // with its own three dimension values and the START_END direction.
        WindowAdaptUtil.adapt(
                windowInfo,
                (int) this.getResources().getDimension(2131166732),
                (int) this.getResources().getDimension(2131166726),
                (int) this.getResources().getDimension(2131166725),
                AdaptDirection.START_END,
                this.mClBg
        );
        WindowAdaptUtil.adapt(
                windowInfo,
                (int) this.getResources().getDimension(2131165284),
                (int) this.getResources().getDimension(2131165283),
                (int) this.getResources().getDimension(2131165282),
                AdaptDirection.START_END,
                this.mBtnLayout
        );
    }

    /**
     * Maps validateResult to an icon, a label text and an event name. For example, 3 gives
     * genuineIconRes, the genuine label and "Genuine", while 1 falls through to the defaults and
     * "NotRecognized". It then fills the pin, telecom number and date views, reports a
     * "drug_result" event carrying the state name, and enables the SMS button only for results
     * above 0. It runs on every create and every new intent, so one event is reported each time.
     */
    public final void updateState() {
        String stateName = "NotRecognized";
        int tintColor = this.defaultIconRes;
        int stateTextRes = 2131886536;
        if (this.validateResult == 2) {
            tintColor = this.usedIconRes;
            stateTextRes = 2131886543;
            stateName = "Used";
        } else if (this.validateResult == 3) {
            tintColor = this.genuineIconRes;
            stateTextRes = 2131886545;
            stateName = "Genuine";
        }

        this.mIvState.setImageResource(tintColor);
        this.mTvState.setText(stateTextRes);
        this.mTvPin.setText(this.pinNumber);
        this.mTvSms.setText(this.telecomNumber);
        // validateDate is 0 when the extra is absent, and that 0 is still passed to formatTime.
        this.mTvDate.setText(StringUtil.formatTime(this.validateDate));
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", stateName);
        MarkPointUtil.reportEvent("drug_result", bundle, 399960000022L);
        if (this.validateResult <= 0) {
            this.mViewSmsBtn.setEnabled(false);
        } else {
            this.mViewSmsBtn.setEnabled(true);
        }
    }
}
