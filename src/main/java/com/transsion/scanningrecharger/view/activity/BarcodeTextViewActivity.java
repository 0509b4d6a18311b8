/*
 * Shows the string from the "text" intent extra in a single TextView under a fixed action bar
 * title. Whenever the window info changes, it reapplies the start and end spacing of that view.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import common.AdaptDirection;
import common.WindowAdaptUtil;

public class BarcodeTextViewActivity extends BaseActivity {

    /**
     * ButterKnife fills this through BarcodeTextViewActivity_ViewBinding, which throws if the
     * layout lacks the view.
     */
    @BindView(2131297316)
    TextView mTvContent;

    @Override
    public void inflateView() {
        setContentView(2131492899);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, and a TextView shows null as empty text.
            String text = intent.getStringExtra("text");
            mTvContent.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(2131886477);
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo info) {
        super.onWindowInfoChanged(info);
        // The three dimensions are cast to int, so fractional pixels are dropped before
        // WindowAdaptUtil applies them in the START_END direction to mTvContent.
        WindowAdaptUtil.adapt(info,
                (int) getResources().getDimension(2131166732),
                (int) getResources().getDimension(2131166726),
                (int) getResources().getDimension(2131166725),
                AdaptDirection.START_END,
                mTvContent);
    }

}
