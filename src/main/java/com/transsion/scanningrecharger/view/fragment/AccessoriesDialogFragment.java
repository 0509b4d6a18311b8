/*
 * Shows the result of an accessory validation as a dialog built from fragment arguments: a success
 * view with a serial name and a query-count prompt, or a failure view. The query count picks both
 * the title and the recolored background of the status region. Four item rows each open a fixed
 * web page in an external viewer and then dismiss the fragment, while the close icon dismisses
 * only the built dialog. The screen is logged once per dialog creation.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.scanningrecharger.R;

import util.EventLogger;
import app.log.RechargeUtil;

import app.ui.dialog2.ConfirmDialog;

/**
 * Dialog for accessories scanning/validation. Two states: success (with query times) and failure.
 */
public class AccessoriesDialogFragment extends BaseDialogFragment {

    public static AccessoriesDialogFragment newInstance(Bundle arguments) {
        AccessoriesDialogFragment dialog = new AccessoriesDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments the defaults (false, 0, empty name) lead straight to the failure state
        // below.
        Bundle bundle = getArguments();
        boolean result = false;
        int queryTimes = 0;
        String serialName = "";
        if (bundle != null) {
            result = bundle.getBoolean("accessories_validate_result");
            queryTimes = bundle.getInt("accessories_query_times");
            String brand = bundle.getString("accessories_brand");
            serialName = bundle.getString("accessories_serial_name");
        }

        View contentView = View.inflate(getContext(), R.layout.accessories_dialog_content, null);

        // Status region drawable
        View relativeLayoutDialog = contentView.findViewById(R.id.rl_dialog_bg);
        // The layout's background for this view must be a GradientDrawable, or this cast throws;
        // recoloring it is how each state gets its color.
        GradientDrawable drawable = (GradientDrawable) relativeLayoutDialog.getBackground();

        // Top close button
        ImageView closeButton = contentView.findViewById(R.id.iv_close_dialog);

        // Status region text views
        TextView validateResult = contentView.findViewById(R.id.tv_validate_result);
        TextView validatePrompt = contentView.findViewById(R.id.tv_validate_prompt);
        ImageView ivResultIcon = contentView.findViewById(R.id.iv_result_icon);
        ImageView ivDevice = contentView.findViewById(R.id.iv_accessories_device);
        TextView tvSerialName = contentView.findViewById(R.id.tv_serial_name);

        // Four item buttons
        RelativeLayout itemStores = contentView.findViewById(R.id.item_find_stores);
        RelativeLayout itemHomePage = contentView.findViewById(R.id.item_home_page);
        RelativeLayout itemServiceCenter = contentView.findViewById(R.id.item_service_center);
        RelativeLayout itemServicePolicy = contentView.findViewById(R.id.item_service_policy);

        // Set UI based on validation result
        if (result) {
            // SUCCESS state
            tvSerialName.setVisibility(View.VISIBLE);
            tvSerialName.setText(serialName);
            ivResultIcon.setImageResource(R.drawable.nav_accessories);

            // Four or more queries switch a valid result to the warning title and color. For
            // example, 3 gives the success title and color, while 5 gives the warning title and
            // color.
            if (queryTimes < 4) {
                validateResult.setText(R.string.accessories_validate_success);
                drawable.setColor(getContext().getColor(R.color.color_FF3AE8B4));
            } else {
                validateResult.setText(R.string.accessories_warning_title);
                drawable.setColor(getContext().getColor(R.color.color_FFFAC302));
            }

            // Query times prompt
            if (queryTimes < 2) {
                // 0-1 times: hide prompt
                validatePrompt.setVisibility(View.GONE);
            } else if (queryTimes < 4) {
                // 2-3 times: show times prompt
                validatePrompt.setVisibility(View.VISIBLE);
                validatePrompt.setText(getString(R.string.accessories_validate_times_prompt, queryTimes + ""));
            } else {
                // 4+ times: show warning prompt
                validatePrompt.setVisibility(View.VISIBLE);
                validatePrompt.setText(getString(R.string.accessories_warning_description, queryTimes + ""));
            }
        } else {
            // FAILURE state
            tvSerialName.setVisibility(View.GONE);
            ivResultIcon.setImageResource(R.drawable.ic_nonpass);
            drawable.setColor(getContext().getColor(R.color.color_FFFF5050));
            validateResult.setText(R.string.accessories_unauthorized);
            validatePrompt.setText(R.string.accessories_unauthorized_warning);
        }

        // Each handler starts the browser intent first and then dismisses the fragment.
        itemStores.setOnClickListener(this::openStoresPage);
        itemHomePage.setOnClickListener(this::openHomePage);
        itemServiceCenter.setOnClickListener(this::openServiceCenterPage);
        itemServicePolicy.setOnClickListener(this::openServicePolicyPage);

        ConfirmDialog dialog = new ConfirmDialog.Builder(getContext())
                .setView(contentView)
                .build();

        // The listener is set after build because it needs the finished dialog instance.
        closeButton.setOnClickListener(v -> dismissDialog(dialog, v));
        RechargeUtil.setPromptContainerPadding(dialog, 0);
        EventLogger.logScreen("Accessories");

        return dialog;
    }

    /**
     * Open Stores page in browser
     */
    private void openStoresPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/stores/#/")));
        // Dismissing with state loss avoids the IllegalStateException that a normal dismiss throws
        // once the host has saved its state, which can happen while another activity is starting.
        dismissAllowingStateLoss();
    }

    /**
     * Open Home page in browser
     */
    private void openHomePage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/home/#/")));
        dismissAllowingStateLoss();
    }

    /**
     * Open service center page in browser
     */
    private void openServiceCenterPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.repairservice.example/global")));
        dismissAllowingStateLoss();
    }

    /**
     * Open Service Policy page in browser
     */
    private void openServicePolicyPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.repairservice.example/global/service-policy")));
        dismissAllowingStateLoss();
    }

    /**
     * Dismiss the dialog
     */
    public static void dismissDialog(ConfirmDialog dialog, View view) {
        // The view argument is unused; it only lets the method serve as a click handler.
        dialog.dismiss();
    }
}
