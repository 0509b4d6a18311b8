/*
 * Lets the user type or pick another person's phone number and, once a carrier for it is set,
 * passes the number on to RechargeTypeSelectActivity. Each edit goes through
 * PhoneNumberTextWatcher to the presenter's carrier query. setCarrier, showNotSuitable and
 * showNotSupportPrompt each put the next-step button, the carrier label and the two prompts into
 * one matching state. Numbers come from the autocomplete dropdown, filled from the content
 * resolver, or from the system picker, whose result URI goes to the presenter. A
 * PermissionRequestFragment is shown while contacts permission is denied and dismissed once it is
 * granted, and it is recovered by tag after recreation.
 */
package com.transsion.scanningrecharger.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.adapter.SuggestedMemberListAdapter;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.presenter.OtherChargePresenter;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseView;
import com.transsion.scanningrecharger.view.fragment.PermissionRequestFragment;

import app.log.HintPolicy;
import app.log.PressableSpan;
import app.log.SpanLinkMovement;
import app.log.StringUtil;
import app.log.ToastHelper;
import app.log.VerboseLogger;
import common.AdaptDirection;
import common.WindowAdaptUtil;

import java.util.List;

public class OthersChargeActivity extends BaseView<OtherChargePresenter> {
    /**
     * Read from the launching intent's extras in initData; nextStep forwards keyNumber unchanged
     * and passes simIndex through resolveSimIndex.
     */
    public int simIndex;
    /**
     * carrier holds the raw code given to setCarrier and is set to null by showNotSuitable and
     * showNotSupportPrompt; phoneNumber mirrors the field's raw text, spaces included, as set by
     * the text watcher.
     */
    public String carrier, phoneNumber, keyNumber;
    @BindView(R.id.next_step)
    Button mNextStep;
    @BindView(R.id.contact_name)
    TextView mContactName;
    @BindView(R.id.carrier_view)
    TextView mCarrierView;
    @BindView(R.id.not_support_prompt)
    TextView mNotSupportPrompt;
    @BindView(R.id.not_suitable_view)
    TextView mNotSuitableView;
    @BindView(R.id.phone_number)
    AutoCompleteTextView mPhoneNumberEdit;
    @BindView(R.id.editor_bottom_line)
    View mDivider;
    @BindView(R.id.others_charge)
    LinearLayout mOthers;
    @BindView(R.id.btn_layout)
    LinearLayout mBtnLayout;

    /**
     * The permission dialog in use, if any; onResume shows it again while contacts permission is
     * still denied and dismisses it once granted.
     */
    public PermissionRequestFragment permissionFragment;
    public InputMethodManager inputMethodManager;

    /**
     * Copies the bundle into the intent only when it is non-null; initData reads the simIndex and
     * keyNumber extras from it.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OthersChargeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_others_charge;
    }

    @Override
    public boolean isExtraOperate() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the dialog, so the reference is recovered
        // by tag here; a non-null permissionFragment makes initData skip its own contacts
        // permission request.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("permissionContacts");
            if (fragment != null) {
                permissionFragment = (PermissionRequestFragment) fragment;
            }
        }
    }

    @Override
    public void initData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            simIndex = extra.getInt("simIndex");
            keyNumber = extra.getString("keyNumber");
        }
        // Request code 2 is the contacts case in onRequestPermissionsResult, so a denial there
        // brings up the contacts dialog.
        if(permissionFragment == null) {
            HintPolicy.requestPermissions(HintPolicy.CONTACTS_PERMISSIONS, this, 2);
        }
        String notSupportPrompt = getString(R.string.not_support_prompt);
        String and = getString(R.string.and);
        // resolveSimIndex later reads the SIM carrier list through
        // SupportOperatorManager.getInstance().
        SupportOperatorManager.Init(getApplicationContext());
        // The span covers only the appended tail, from the end of the prompt to the end of the
        // builder: with a 20-character prompt and a 3-character "and" string it runs from 20 to
        // 25, the two tabs included.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(notSupportPrompt);
        spannableBuilder.append("\t\t");
        spannableBuilder.append(and);
        spannableBuilder.setSpan(new PressableSpan(this), notSupportPrompt.length(), spannableBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 has zero alpha, so pressing the span leaves no visible tint.
        mNotSupportPrompt.setHighlightColor(0);
        mNotSupportPrompt.setText(spannableBuilder);
        mNotSupportPrompt.setMovementMethod(new SpanLinkMovement());
        mPhoneNumberEdit.addTextChangedListener(new PhoneNumberTextWatcher());
        mPhoneNumberEdit.setOnEditorActionListener(new EditorDoneListener());
        SuggestedMemberListAdapter mAdapter = new SuggestedMemberListAdapter(this, 0);
        ContentResolver resolver = getContentResolver();
        mAdapter.setContentResolver(resolver);
        // AutoCompleteTextView treats any threshold below 1 as 1, so suggestions are filtered from
        // the first typed character.
        mPhoneNumberEdit.setThreshold(0);
        mPhoneNumberEdit.setAdapter(mAdapter);
        // The dropdown is placed under the whole input row instead of under the text field alone.
        mPhoneNumberEdit.setDropDownAnchor(R.id.others_input_layout);
        mPhoneNumberEdit.setOnItemClickListener(new SuggestionClickListener());
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Touches on the field's parent hide the keyboard on move; the listener returns false, so
        // the parent still handles each touch.
        View root = (View) mPhoneNumberEdit.getParent();
        root.setOnTouchListener(new TouchHideKeyboardListener());
    }

    /**
     * Wired to the support_tv view by the view binding.
     */
    @OnClick
    public void goSupport() {
        SupportCarrierListActivity.start(this);
    }

    /**
     * With contacts permission, opens the system picker for phone numbers (the phone_v2 type lists
     * phone entries rather than whole contacts) using request code 100; without it, asks again
     * with code 2.
     */
    @OnClick
    public void choosePhoneNumber() {
        if (HintPolicy.hasPermissions(this, HintPolicy.CONTACTS_PERMISSIONS)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/phone_v2");
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                ToastHelper.INSTANCE.show(this, R.string.error_no_contacts);
            }
        } else {
            HintPolicy.requestPermissions(HintPolicy.CONTACTS_PERMISSIONS, this, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the picker from choosePhoneNumber; a cancelled pick gives null data or no
        // URI and is ignored.
        if (requestCode == 100) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mPresenter.getLocalContact(result);
                }
            }
        } else if (requestCode == 9001) {
            // For code 9001 the dialog is dismissed only if contacts permission is now granted; it
            // is first looked up by tag so a field lost to recreation is refilled, and
            // dismissAllowingStateLoss still works after state has been saved.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("permissionContacts");
                VerboseLogger.logVerbose("OthersChargeActivity", " onActivity Result fragment = " + fragment);
                if (fragment != null) {
                    permissionFragment = (PermissionRequestFragment) fragment;
                }
                if (permissionFragment != null) {
                    permissionFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The isAdded and isVisible checks stop the same dialog from being shown a second time
            // when onResume runs while it is already up.
            if (permissionFragment != null && !permissionFragment.isAdded() && !permissionFragment.isVisible()) {
                permissionFragment.show(getSupportFragmentManager(), "permissionContacts");
            }
        } else if (permissionFragment != null) {
            // 授权后
            permissionFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array, which Android passes when the request is interrupted, counts
        // as not granted.
        boolean hasGrantedPermission = permissions.length > 0 && HintPolicy.isGranted(permissions, grantResults);
        // Codes 1 and 2 each create a new dialog with a different message value and tag; only the
        // "permissionContacts" tag is looked up again in initView and onActivityResult.
        if (requestCode == 1) {
            if (!hasGrantedPermission) {
                Bundle bundle = new Bundle();
                bundle.putInt("message", 1);
                permissionFragment = PermissionRequestFragment.newInstance(bundle);
                permissionFragment.show(getSupportFragmentManager(), "permissionPhone");
            }
        } else if (requestCode == 2) {
            if (!hasGrantedPermission) {
                Bundle bundle = new Bundle();
                bundle.putInt("message", 3);
                permissionFragment = PermissionRequestFragment.newInstance(bundle);
                permissionFragment.show(getSupportFragmentManager(), "permissionContacts");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Clears the labels, hides both prompts and disables next step; unlike showNotSuitable it
     * leaves the carrier field as it was.
     */
    public void resetViews() {
        mCarrierView.setText("");
        mContactName.setText("");
        mNotSuitableView.setVisibility(View.GONE);
        mNotSupportPrompt.setVisibility(View.GONE);
        mNextStep.setEnabled(false);
    }

    /**
     * The parameter is reassigned only for display, so this.carrier keeps the raw code that
     * resolveSimIndex compares with the SIM list; codes other than the two mapped ones are shown
     * as given, e.g. "X" appears as "(X)".
     */
    public void setCarrier(String carrier) {
        this.carrier = carrier;
        if ("CU".equals(carrier)) {
            carrier = getString(R.string.operatorNameCT);
        } else if ("CMCC".equals(carrier)) {
            carrier = getString(R.string.CMCC);
        }
        mCarrierView.setText("(" + carrier + ")");
        mNextStep.setEnabled(true);
        mNotSuitableView.setVisibility(View.GONE);
        mNotSupportPrompt.setVisibility(View.GONE);
    }

    /**
     * Same as showNotSupportPrompt except for which prompt is visible; both null the carrier so
     * resolveSimIndex cannot match a SIM afterwards.
     */
    public void showNotSuitable() {
        this.carrier = null;
        mCarrierView.setText("");
        mContactName.setText("");
        mNextStep.setEnabled(false);
        mNotSuitableView.setVisibility(View.VISIBLE);
        mNotSupportPrompt.setVisibility(View.GONE);
    }

    public void showNotSupportPrompt() {
        this.carrier = null;
        mCarrierView.setText("");
        mContactName.setText("");
        mNextStep.setEnabled(false);
        mNotSuitableView.setVisibility(View.GONE);
        mNotSupportPrompt.setVisibility(View.VISIBLE);
    }

    public void setContactName(String contactName) {
        mContactName.setText(contactName);
    }

    /**
     * Passes the SIM from resolveSimIndex, which may also tell the presenter about a SIM change,
     * the received keyNumber, the number with whitespace stripped, and topForOther set to true.
     */
    @OnClick
    public void nextStep() {
        Bundle bundle = new Bundle();
        bundle.putInt("simIndex", resolveSimIndex());
        bundle.putString("keyNumber", keyNumber);
        bundle.putString("phoneNumber", StringUtil.stripWhitespace(phoneNumber));
        bundle.putBoolean("topForOther", true);
        Intent intent = new Intent(this, RechargeTypeSelectActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Picks the SIM whose carrier matches the carrier of the entered number; -1 if none does.
    public final int resolveSimIndex() {
        // With more than one SIM, simIndex must be a valid index into this list, since the entry
        // at simIndex is read before any search.
        List<String> simCarrierList = SupportOperatorManager.getInstance().getSimCarrierList();
        // With a single SIM the carrier is not compared at all and the received simIndex is
        // returned.
        if (simCarrierList.size() == 1) {
            return simIndex;
        } else if (simCarrierList.get(simIndex).equals(carrier)) {
            return simIndex;
        } else {
            // Trace: carriers [A, B], simIndex 0, carrier B; entry 0 is not B, the loop finds B at
            // 1, logs, calls changedCharge(1) and returns 1. A null carrier matches no entry and
            // gives -1.
            for (int i = 0; i < simCarrierList.size(); i++) {
                if (simCarrierList.get(i).equals(carrier)) {
                    if (i != simIndex) {
                        VerboseLogger.logVerbose("OthersChargeActivity", "mSimIndex,i =" + i + "," + simIndex);
                        mPresenter.changedCharge(i);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * setText runs the text watcher, so the contact name is cleared and a carrier query starts;
     * 100 ms later the cursor goes to the end.
     */
    public void fillPhoneNumber(String phoneNumber) {
        mPhoneNumberEdit.setText(phoneNumber);
        mPhoneNumberEdit.postDelayed(this::placeCursorAtEnd, 100);
    }

    /**
     * With flag false, AutoCompleteTextView sets the text without filtering, so the suggestion
     * dropdown does not open; the text watcher still runs.
     */
    public void fillPhoneNumberWithFlag(String phoneNumber, boolean flag) {
        mPhoneNumberEdit.setText(phoneNumber, flag);
        mPhoneNumberEdit.postDelayed(this::placeCursorAtEndDelayed, 100);
    }

    /**
     * The text is read when the posted call runs, so the cursor lands at the end of whatever the
     * field holds after the 100 ms.
     */
    private void placeCursorAtEnd() {
        String phoneNumber = mPhoneNumberEdit.getText().toString();
        mPhoneNumberEdit.setSelection(phoneNumber.length());
    }

    private void placeCursorAtEndDelayed() {
        String phoneNumber = mPhoneNumberEdit.getText().toString();
        mPhoneNumberEdit.setSelection(phoneNumber.length());
    }

    /**
     * On each window change the content block and the button row get start and end margins from
     * WindowAdaptUtil, each from its own start, end and default dimensions.
     */
    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        super.onWindowInfoChanged(windowInfo);
        int left = (int)getResources().getDimension(R.dimen.others_left_margin);
        int right =(int)getResources().getDimension(R.dimen.start_end_margin);
        int defaultLeft =(int)getResources().getDimension(R.dimen.others_left_margin_default);
        WindowAdaptUtil.adapt(windowInfo,left
                ,right,defaultLeft, AdaptDirection.START_END,mOthers);
        WindowAdaptUtil.adapt(windowInfo
                ,(int)getResources().getDimension(R.dimen.start_end_margin_rechage_btn)
                ,(int)getResources().getDimension(R.dimen.btn_right_margin)
                ,(int)getResources().getDimension(R.dimen.btn_default_margin),
                AdaptDirection.START_END,mBtnLayout);
    }

    /**
     * Created on first call and reused afterwards.
     */
    @Override
    public OtherChargePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new OtherChargePresenter();
        }
        return mPresenter;
    }

    public Context asContext() {
        return this;
    }

    public final class PhoneNumberTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every change, including text set by fillPhoneNumber, clears the name and sends the
            // full current text to the presenter's carrier query.
            mContactName.setText("");
            phoneNumber = editable.toString();
            mPresenter.queryNumberCarrier(phoneNumber);
            // The divider colour shows whether the field is empty: pressed colour for one or more
            // characters, normal colour for none.
            int length = editable.toString().length();
            if (length > 0) {
                mDivider.setBackgroundColor(getColor(R.color.btn_pressed_bg));
            } else {
                mDivider.setBackgroundColor(getColor(R.color.btn_bg));
            }
        }
    }

    public final class SuggestionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's items are ContactEntry objects; the entry's number fills the field and
            // its name is shown next to it.
            SuggestedMemberListAdapter.ContactEntry contactEntry = (SuggestedMemberListAdapter.ContactEntry) parent.getAdapter().getItem(position);
            String phoneNumber = contactEntry.getNumber();
            // The number goes first: its text watcher clears the contact name.
            fillPhoneNumber(phoneNumber);
            setContactName(contactEntry.getName());
        }
    }

    public final class EditorDoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                return true;
            }
            return false;
        }
    }

    public class TouchHideKeyboardListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a move hides the keyboard, so a plain tap on the parent leaves it open.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                hideKeyboard();
            }
            return false;
        }
    }

    /**
     * inputMethodManager is set in initData, so this must not run before initData.
     */
    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(mPhoneNumberEdit.getWindowToken(), 0);
    }
}
