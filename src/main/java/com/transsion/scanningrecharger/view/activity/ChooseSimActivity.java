/*
 * Lets the user pick a SIM slot for recharging the number passed as "keyNumber", then go on either
 * to recharge-type selection or to the charge-others screen. SIM data comes from
 * SupportOperatorManager and is loaded when the phone-number permission is present, at several
 * lifecycle points, and whenever SimStateChangeObserver reports a SIM change. Each load draws up
 * to two slot views, updates the no-SIM and unsupported-operator hints, and checks a slot that
 * holds a supported SIM. Checking a slot runs onSimSlotSelected, which saves the account in the
 * manager and enables each button from the operator's configured keys. The chosen slot index is
 * forwarded to both next screens.
 */
package com.transsion.scanningrecharger.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.module.SimAccountBean;
import com.transsion.scanningrecharger.module.SupportOperatorInfo;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.observer.SimStateChangeObserver;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;
import com.transsion.scanningrecharger.view.fragment.PermissionRequestFragment;
import com.transsion.scanningrecharger.view.widget.LocalSimLayoutContainer;

import common.AdaptDirection;
import app.log.AppUtil;
import app.log.CollectionUtil;
import app.log.HintPolicy;
import app.log.PressableSpan;
import app.log.RechargeUtil;
import common.SimSlotViewUtil;
import app.log.VerboseLogger;
import common.WindowAdaptUtil;

import java.util.List;

/**
 * 选择支持充值的sim卡
 */
public class ChooseSimActivity extends BaseActivity implements SimStateChangeObserver.SimStateListener {
    public static String TAG = "ChooseSimActivity";

    /**
     * Assigned only from a fragment already held by the fragment manager under tag "permission";
     * while it is null, onResume neither shows nor dismisses a dialog and does not reload.
     */
    public PermissionRequestFragment permissionFragment;

    public LinearLayout contentLayout;

    public LocalSimLayoutContainer simContainer;

    public TextView phoneNumberView;

    public TextView agreementView;

    public TextView noSimTip;

    /**
     * Number taken from the "keyNumber" extra and forwarded unchanged to both next screens.
     */
    public String keyNumber;

    public Button selfBillButton;

    public Button otherBillButton;

    public RelativeLayout simInfoLayout;

    /**
     * Hint view that is visible only when SIMs are present but none has a supported operator.
     */
    public View simListView;

    /**
     * Stays -1 until onSimSlotSelected accepts a slot. It holds a SIM slot index rather than a
     * list position and is sent as "simIndex" and inside the "SIM<n>" event value.
     */
    public int selectedSimIndex = -1;

    /**
     * Latest list from SupportOperatorManager; onSimSlotSelected searches it to find the account
     * for a checked slot.
     */
    public List<SimAccountBean> simAccounts;

    /**
     * An empty bean never counts as supported; otherwise the manager decides from the bean's
     * MCC/MNC value.
     */
    public static boolean isSupportedSim(SupportOperatorManager manager, SimAccountBean bean) {
        if (bean.isEmpty()) {
            return false;
        }
        return manager.isOperatorSupported(bean.getMccmnc());
    }

    private void onSelfBillClick(View view) {
        openRechargeTypeSelect();

    }

    private void onOtherBillClick(View view) {
        openOthersCharge();
    }

    /**
     * Compares the slot index reported by the bean, not its position in the list.
     */
    public static boolean isSlotMatch(int index, SimAccountBean bean) {
        return bean.getSimSlotIndex() == index;
    }

    @Override
    public void onSimStateChanged() {
        VerboseLogger.logVerbose(TAG, "sim state changed");
        this.loadSimAccounts();
    }

    @Override
    public void inflateView() {
        setContentView(2131492901);
    }


    /**
     * Runs at the end of onActivityCreate, after the views are found.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            keyNumber = intent.getStringExtra("keyNumber");
            phoneNumberView.setText(RechargeUtil.wrapWithLrmMarks(keyNumber));
        }
        String content = getString(2131886520);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // One PressableSpan covers the whole agreement text, so a tap anywhere on it reaches the
        // span; LinkMovementMethod is what lets the span receive clicks.
        PressableSpan pressableSpan = new PressableSpan(this);
        builder.setSpan(pressableSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(builder);
        agreementView.setMovementMethod(new LinkMovementMethod());

        // Without the permission nothing loads here; loading then waits for the permission result,
        // onActivityResult or onResume.
        if (hasPhonePermission()) {
            VerboseLogger.logVerbose(TAG, "init data,load sim account data");
            loadSimAccounts();

        }
    }

    /**
     * hasSim is true when at least one bean is non-empty, and a null list counts as no SIM. Traced
     * cases: no card shows noSimTip, hides simListView and disables both buttons; cards present
     * with none supported hides noSimTip and shows simListView; any supported card hides both.
     * Buttons are only ever disabled here, and enabling is left to onSimSlotSelected.
     * supportedSimAccountList must be non-null because isEmpty is called on it.
     */
    public final void updateEmptyState(List<SimAccountBean> simAccountList,
                                       List<SimAccountBean> supportedSimAccountList) {
        // 没有sim卡的情况
        boolean hasSim = false;
        if (simAccountList != null) {
            for (SimAccountBean bean : simAccountList) {
                if (!bean.isEmpty()) {
                    hasSim = true;
                    break;
                }
            }
        }

        // 没有支持的运营商
        boolean isAllUnsupported = supportedSimAccountList.isEmpty() && hasSim;
        // 设置提示文字
        noSimTip.setVisibility(hasSim ? View.GONE : View.VISIBLE);
        if (!hasSim) {
            simListView.setVisibility(View.GONE);
        }
        // This line sets simListView's final visibility in every case: visible only when SIMs
        // exist and none is supported.
        simListView.setVisibility(isAllUnsupported ? View.VISIBLE : View.GONE);
        if (hasSim && !isAllUnsupported) {
            noSimTip.setVisibility(View.GONE);
        }

        // 没有sim卡时不可以点击
        if (!hasSim) {
            selfBillButton.setEnabled(false);
            otherBillButton.setEnabled(false);
        }
    }

    /**
     * Reports the event with the OS-version bundle plus "SIM" and the selected index, for example
     * "SIM1" for slot 1 or "SIM-1" if nothing was selected. It then starts
     * RechargeTypeSelectActivity with simIndex and keyNumber.
     */
    public final void openRechargeTypeSelect() {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", "SIM" + selectedSimIndex);
        MarkPointUtil.reportEvent("recharge_sim_select", bundle, 399960000011L);
        Bundle extras = new Bundle();
        extras.putInt("simIndex", selectedSimIndex);
        extras.putString("keyNumber", keyNumber);
        Intent intent = new Intent(this, RechargeTypeSelectActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        this.simContainer = findViewById(2131297163);
        this.noSimTip = findViewById(2131296906);

        this.selfBillButton = findViewById(2131296902);
        this.otherBillButton = findViewById(2131297283);

        this.simListView = findViewById(2131296911);
        this.phoneNumberView = findViewById(2131297341);
        this.agreementView = findViewById(2131297322);
        this.simInfoLayout = findViewById(2131296431);
        this.contentLayout = findViewById(2131297164);
        simContainer.setSingleMode(true);
        // The checked index is matched against SIM slot indices in onSimSlotSelected, and
        // updateSimSlotState checks positions by the slot index stored in each view's tag.
        simContainer.setOnCheckedChange((index) -> {
            onSimSlotSelected(index);
        });

        selfBillButton.setOnClickListener((view) -> onSelfBillClick(view));
        otherBillButton.setOnClickListener((view) -> onOtherBillClick(view));

        // After recreation the dialog fragment may have been restored by the fragment manager, so
        // it is looked up by tag. On first creation permissionFragment is still null, so
        // permissions are always requested then.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("permission");
            if (fragment != null) {
                this.permissionFragment = (PermissionRequestFragment) fragment;
            }
        }
        if (permissionFragment == null) {
            // Request code 1 is the one onRequestPermissionsResult acts on.
            HintPolicy.requestPermissions(HintPolicy.REQUIRED_PERMISSIONS, this, 1);
        }
        // The observer is tied to this activity's lifecycle and calls onSimStateChanged.
        this.getLifecycle().addObserver(new SimStateChangeObserver(getApplicationContext(), this));
        // Init runs before the getInstance calls below and the one reached through initData.
        SupportOperatorManager.Init(getApplicationContext());
        // 新生成时清空上一次的sim设置,不需要缓存
        if (savedInstanceState == null) {
            // On recreation the saved selection is kept, so updateSimSlotState can check the same
            // number again.
            SupportOperatorManager.getInstance().setSelectedSimAccount(null);
        }
        this.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request 9001, the stored fragment is dismissed and SIM data reloaded only
        // if the phone-number permission is now granted; otherwise nothing happens.
        if (requestCode == 9001) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("permission");
                if (fragment != null) {
                    this.permissionFragment = (PermissionRequestFragment) fragment;
                }
                if (permissionFragment != null) {
                    permissionFragment.dismissAllowingStateLoss();
                }
                VerboseLogger.logVerbose(TAG, "onActivityResult,load sim data");
                loadSimAccounts();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array makes isGrant false, as Android delivers when a request is
        // interrupted.
        boolean isGrant = permissions.length > 0 &&
                HintPolicy.isAllGranted(permissions, grantResults);
        VerboseLogger.logVerbose(TAG, "onRequestPermissionsResult, isGrant = " +
                isGrant + ", " + requestCode);

        if (requestCode == 1) {
            if (!isGrant) {
                // 拒绝授权时返回
                onBackPressed();
            } else {
                VerboseLogger.logVerbose(TAG, "onRequestPermissionsResult, " + "load sim data");
                loadSimAccounts();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission, the stored fragment is shown only when it exists and is neither
        // attached nor visible. With the permission, a stored fragment is dismissed and data
        // reloaded; with no stored fragment, onResume loads nothing.
        if (!hasPhonePermission()) {
            if (permissionFragment != null && !permissionFragment.isAdded() &&
                    !permissionFragment.isVisible()) {
                permissionFragment.show(getSupportFragmentManager(), "permission");
            }
        } else {
            if (permissionFragment != null) {
                permissionFragment.dismissAllowingStateLoss();
                VerboseLogger.logVerbose(TAG, "has permission, load sim data");
                loadSimAccounts();
            }
        }
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo info) {
        super.onWindowInfoChanged(info);
        // contentLayout and simInfoLayout each get start/end spacing from their own dimension
        // triple, while simListView and noSimTip below share one triple applied to the top.
        WindowAdaptUtil.adapt(info,
                (int) getResources().getDimension(2131166732),
                (int) getResources().getDimension(2131166726),
                (int) getResources().getDimension(2131166725),
                AdaptDirection.START_END,
                contentLayout);

        WindowAdaptUtil.adapt(info,
                (int) getResources().getDimension(2131165284),
                (int) getResources().getDimension(2131165283),
                (int) getResources().getDimension(2131165282),
                AdaptDirection.START_END,
                simInfoLayout
        );

        WindowAdaptUtil.adaptAll(info,
                (int) getResources().getDimension(2131166665),
                (int) getResources().getDimension(2131166664),
                (int) getResources().getDimension(2131166663),
                AdaptDirection.TOP,
                simListView,
                noSimTip
        );
    }

    /**
     * Passes the same simIndex and keyNumber as openRechargeTypeSelect but reports no event, and
     * launches through OthersChargeActivity.launch.
     */
    public final void openOthersCharge() {
        Bundle bundle = new Bundle();
        bundle.putInt("simIndex", selectedSimIndex);
        bundle.putString("keyNumber", keyNumber);
        OthersChargeActivity.launch(this, bundle);
    }


    /**
     * Checks READ_PHONE_NUMBERS alone; this result gates loading in initData and onResume.
     */
    public final boolean hasPhonePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles at most two slot views. Existing children are rebound in place, and missing ones are
     * created, aligned to the parent's start for the first and its end for the second. A new view
     * is tagged with its slot index for updateSimSlotState and starts disabled until that method
     * enables a supported slot. For example, two accounts and no children create two views.
     */
    public void refreshSimSlots(List<SimAccountBean> simAccountList) {
        int childCount = simContainer.getChildCount();
        for (int i = 0; i < simAccountList.size() && i < 2; i++) {
            if (childCount > i) {
                View view = simContainer.getChildAt(i);
                SimSlotViewUtil.bindView(view, this,
                        simAccountList.get(i));
            } else {
                View view = SimSlotViewUtil.createView(this);
                SimSlotViewUtil.bindView(view, this,
                        simAccountList.get(i));
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(i == 0 ? RelativeLayout.ALIGN_PARENT_START :
                        RelativeLayout.ALIGN_PARENT_END);
                view.setLayoutParams(params);
                view.setTag(simAccountList.get(i).getSimSlotIndex());
                view.setEnabled(false);
                simContainer.addView(view);
                VerboseLogger.logVerbose(TAG, "size =" + simAccountList.size());
            }
        }
    }

    /**
     * Order matters here: refreshSimSlots must create the tagged views before updateSimSlotState
     * reads their tags.
     */
    public final void loadSimAccounts() {
        // 获取可用的sim卡列表信息
        SupportOperatorManager manager = SupportOperatorManager.getInstance();
        simAccounts = manager.getAllSimAccountBeanList();
        VerboseLogger.logVerbose(TAG, "get simAccountList: " + simAccounts);

        // 获取支持充值的sim卡列表
        List<SimAccountBean> filtered = CollectionUtil.filterToList(simAccounts, (bean) -> {
            return isSupportedSim(manager, bean);
        });

        // 更新查询到的列表信息
        refreshSimSlots(simAccounts);

        // 没有sim卡或者都不支持运营商
        updateEmptyState(simAccounts, filtered);

        // 选中可用的sim卡槽
        updateSimSlotState(filtered);

    }

    /**
     * If no loaded account has this slot, nothing changes, not even selectedSimIndex. If operator
     * info is missing, the selection is saved but both buttons keep their previous state.
     */
    public final void onSimSlotSelected(int index) {
        VerboseLogger.logVerbose(TAG, "select sim account slot index:" + index);
        SimAccountBean targetAccount = CollectionUtil.findFirst(simAccounts,
                (account) -> isSlotMatch(index, account));
        if (targetAccount == null) {
            return;
        }
        selectedSimIndex = index;
        // 更新保存的选择的SIM卡信息
        SupportOperatorManager manager = SupportOperatorManager.getInstance();
        manager.setSelectedSimAccount(targetAccount);

        SupportOperatorInfo supportOperatorInfo =
                manager.getSupportOperatorInfo(targetAccount.getMccmnc());
        if (supportOperatorInfo == null) {
            VerboseLogger.logError(TAG, "no " + "Can't get support operation");
            return;
        }
        // A button is enabled when either of its two keys is non-empty. For example, empty self
        // keys and a set other-bill key enable only the others button.
        boolean selfPay = !TextUtils.isEmpty(supportOperatorInfo.getSelfBillKey()) ||
                !TextUtils.isEmpty(supportOperatorInfo.getSelfDataKey());

        boolean othersPay = !TextUtils.isEmpty(supportOperatorInfo.getOtherBillKey()) ||
                !TextUtils.isEmpty(supportOperatorInfo.getOtherDataKey());

        selfBillButton.setEnabled(selfPay);
        otherBillButton.setEnabled(othersPay);
    }

    /**
     * Walks every supported bean against every slot view and enables the view whose tagged slot
     * matches a non-empty bean. The slot holding the previously saved phone number is checked
     * first, and two null numbers count as equal. Failing that, the first supported slot in list
     * order is checked. For example, if slots 0 and 1 are supported and the saved number is on
     * slot 1, slot 1 is checked. With no supported bean, nothing is checked.
     */
    public final void updateSimSlotState(List<SimAccountBean> limitSupportMccMnc) {
        int slotIndex = -1;
        boolean getIndex = false;
        SimAccountBean currentSimAccount = SupportOperatorManager.getInstance().getSelectedSimAccount();
        int currentSimIndex = -1;
        for (SimAccountBean bean : limitSupportMccMnc) {
            for (int i = 0; i < simContainer.getChildCount(); i++) {
                View view = simContainer.getChildAt(i);
                // parseInt needs a numeric tag on each child, as set by refreshSimSlots.
                int indexSlot = Integer.parseInt(view.getTag().toString());
                if (indexSlot == bean.getSimSlotIndex()) {
                    view.setEnabled(!bean.isEmpty());
                    if (currentSimAccount != null && TextUtils.equals(currentSimAccount.getNumber(), bean.getNumber())) {
                        currentSimIndex = indexSlot;
                    }
                    if (!getIndex) {
                        getIndex = true;
                        slotIndex = indexSlot;
                    }
                }
            }
        }
        if (currentSimIndex >= 0) {
            simContainer.setCheckedPosition(currentSimIndex);
        } else if (slotIndex >= 0) {
            simContainer.setCheckedPosition(slotIndex);
        }
    }

}
