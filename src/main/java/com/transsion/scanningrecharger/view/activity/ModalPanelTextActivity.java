/*
 * Shows a bottom-sheet panel listing one piece of text from the launching intent, with a button
 * that copies it to the clipboard. initView fills the list, wires the button and reports the panel
 * as shown; a click reports a copy. The panel finishes itself whenever it stops.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.R;
import com.transsion.widgetsbottomsheet.bottomsheet.OSBaseBottomSheetDialog;
import com.transsion.widgetslib.util.Utils;

import overscroll.OverScrollHelper;

import app.log.ActivitySetup;
import app.log.TextPanelReporter;

import java.util.ArrayList;

import app.medicine.adapter.ClipboardTextAdapter;

public class ModalPanelTextActivity extends OSBaseBottomSheetDialog {
    /**
     * Backs the adapter. initView adds the single intent text to it, so it holds one entry after a
     * normal start.
     */
    public ArrayList<String> textList = new ArrayList<>();

    /**
     * Copies first, then reports the copy under the same "text" key used when the panel was shown.
     */
    private void onCopyClicked(String str, View view) {
        copyToClipboard(str);
        TextPanelReporter.reportCopied("text");
    }

    public final void copyToClipboard(String str) {
        ((ClipboardManager) getSystemService("clipboard")).setText(str);
    }

    public final int getUsableScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height is subtracted twice. With a 2400 px display and an 80 px bar, the
        // result is 2240. If the system has no such dimen, the full height is returned.
        return heightPixels - (identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0) * 2;
    }

    @Override
    public int getLayoutId() {
        return 2131492953;
    }

    @Override
    public void initView() {
        View button = (Button) findViewById(R.id.btn_unlock);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_clipboard_text);
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("text");
            this.textList.add(stringExtra);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(1);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new ClipboardTextAdapter(this, this.textList));
            OverScrollHelper.setUpOverScroll(recyclerView, 0, false);
            // The lambda captures the same string that was added to the list, so the copied text
            // matches the shown one.
            button.setOnClickListener(v -> onCopyClicked(stringExtra, v));
            TextPanelReporter.putText("text", stringExtra);
            TextPanelReporter.reportShown("text");
        }
        setResult(-1);
        // A missing setting reads as -1, so the height is capped only when navigation_mode is
        // exactly 0.
        if (Settings.Secure.getInt(getContentResolver(), "navigation_mode", -1) == 0) {
            setMaxHeight(getUsableScreenHeight());
        }
    }

    @Override
    public boolean isCloseEnabled() {
        return true;
    }

    @Override
    public boolean isDismissEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Theme and setup run before super.onCreate, so they are in place when the base class's
        // own creation code runs.
        Utils.setAppTheme(this, 2131951625, 2131951627, 2131951626, false);
        ActivitySetup.INSTANCE.setUp(this);
        super.onCreate(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop keeps the panel from staying behind once it leaves the screen.
        finish();
    }
}
