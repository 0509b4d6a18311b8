/*
 * Shows a prompt with three choices (store page, in-app feedback, later) that writes its outcome
 * to private preferences named after the package. The back key is ignored, so the user has to pick
 * one. updateFallbackTimes counts deferrals in "fallback_time" and sets "have_fallback" once the
 * count would reach 2.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.transsion.scanningrecharger.R;

public class FallbackDialogActivity extends AppCompatActivity {
    private SharedPreferences sharePreference;

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, so it applies to this activity's
        // opening.
        overridePendingTransition(R.anim.sim_list_show,0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fallback_dialog);
        ButterKnife.bind(this);
        sharePreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    @OnClick({R.id.play_store_fallback, R.id.remote_fallback, R.id.later_fallback})
    public void fallback(View v) {
        int id = v.getId();
        if (id == R.id.play_store_fallback) {
            String packageName = getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
                sharePreference.edit().putBoolean("have_fallback", true).apply();
                finish();
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                        ".com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        } else if (id == R.id.remote_fallback) {
            FallbackActivity.launch(this);
            updateFallbackTimes();
            finish();
        } else if (id == R.id.later_fallback) {
            // do later fallback
            updateFallbackTimes();
            finish();
        }
    }

    /**
     * Starting from 0, the first call stores 1. The second call gets 2, which is at least 2, so it
     * sets "have_fallback" and leaves the count at 1.
     */
    private void updateFallbackTimes() {
        final int count = sharePreference.getInt("fallback_time", 0);
        int nextTime = count + 1;
        if (nextTime >= 2) {
            sharePreference.edit().putBoolean("have_fallback", true).apply();
        } else {
            sharePreference.edit().putInt("fallback_time", nextTime).apply();
        }
    }
}
