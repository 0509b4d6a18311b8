/*
 * Wraps a phone number AutoCompleteTextView with a clear icon. ButterKnife binds them once
 * inflation finishes, the icon empties the field, and the icon is shown only while the field holds
 * text.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.scanningrecharger.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InputEditTextContainer extends LinearLayout implements View.OnClickListener, TextWatcher {
    @BindView(R.id.iv_clear)
    ImageView mClearBut;
    @BindView(R.id.phone_number)
    AutoCompleteTextView phoneNumberEdit;

    public InputEditTextContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding and listener setup failures are only printed. The view then works without the
        // clear behaviour.
        try {
            ButterKnife.bind(this);
            mClearBut.setOnClickListener(this);
            phoneNumberEdit.addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Setting empty text fires afterTextChanged, which hides the icon.
        phoneNumberEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Length 0 gives GONE, so the icon takes no space while the field is empty.
        mClearBut.setVisibility(length > 0 ? VISIBLE : GONE);
    }
}
