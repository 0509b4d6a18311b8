/*
 * Shows a hint dialog with an image and a text taken from the arguments, plus one button that
 * closes it. The built dialog is kept in a field so configuration changes can be forwarded to it
 * and the button can dismiss it.
 */
package com.transsion.scanningrecharger.view.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.transsion.scanningrecharger.R;

import app.log.RechargeUtil;

import app.ui.dialog2.ConfirmDialog;

public class HintDialogFragment extends DialogFragment {
    /**
     * Null until onCreateDialog runs, which is why onConfigurationChanged checks it.
     */
    public ConfirmDialog dialog;

    public HintDialogFragment(){
        dialog = null;
    }

    public static HintDialogFragment newInstance(Bundle arguments) {
        HintDialogFragment hintDialogFragment = new HintDialogFragment();
        hintDialogFragment.setArguments(arguments);
        return hintDialogFragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != dialog) {
            dialog.applyConfiguration(newConfig);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // -1 is the fallback when there are no arguments; both values are read as resource
        // identifiers further down.
        int resId = -1;
        int stringId = -1;
        if (bundle != null){
            resId = bundle.getInt("hint_image_res");
            stringId = bundle.getInt("hint_string_res");
        }

        View contentView = View.inflate(getContext(), R.layout.device_types_hint_content, null);
        ImageView ivHintImage = contentView.findViewById(R.id.iv_dialog_content_image);
        Button b = contentView.findViewById(R.id.b_tips_button);

        TypedValue value = new TypedValue();
        // The "hint_image_res" value is a theme attribute, not a drawable. It is resolved through
        // the current theme, and the resulting resourceId is what gets displayed.
        getContext().getTheme().resolveAttribute(resId, value, true);
        ivHintImage.setImageResource(value.resourceId);

        TextView tvHintText = contentView.findViewById(R.id.tv_dialog_content_text);
        tvHintText.setText(stringId);


        dialog = new ConfirmDialog.Builder(getContext())
                .setView(contentView)
                .build();

        b.setOnClickListener(this::dismissOnClick);
        RechargeUtil.setPromptContainerPadding(dialog, 0);
        return dialog;
    }

    private void dismissOnClick(View v) {
        // This dismisses the ConfirmDialog directly instead of calling the fragment's dismiss.
        dialog.dismiss();
    }
}
