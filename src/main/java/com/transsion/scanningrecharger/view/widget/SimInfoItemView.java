/*
 * A checkable SIM row that needs children with ids sim_radio, content, sim_number, sim_name and
 * network_logo. Checking the row enables those children. Disabling the row hides the radio button
 * and forces the row unchecked.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.transsion.scanningrecharger.R;

public class SimInfoItemView extends LinearLayout implements Checkable {
    public boolean checked;

    public SimInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        RadioButton selectView = findViewById(R.id.sim_radio);
        // The radio button is set in a posted task that reads this.checked when it runs, so it
        // ends up showing the latest state.
        selectView.post(() -> syncRadioButton(selectView));
        findViewById(R.id.content).setEnabled(this.checked);
        findViewById(R.id.sim_number).setEnabled(this.checked);
        findViewById(R.id.sim_name).setEnabled(this.checked);
        findViewById(R.id.network_logo).setEnabled(this.checked);
    }

    private void syncRadioButton(RadioButton selectView) {
        selectView.setChecked(this.checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        RadioButton radioButton = findViewById(R.id.sim_radio);
        radioButton.setVisibility(enabled ? VISIBLE : GONE);
        // Disabling clears checked at once, without posting. Enabling again does not restore the
        // earlier checked state.
        if (!enabled) {
            checked = false;
            radioButton.setChecked(false);
            findViewById(R.id.content).setEnabled(checked);
            findViewById(R.id.sim_number).setEnabled(checked);
            findViewById(R.id.sim_name).setEnabled(checked);
            findViewById(R.id.network_logo).setEnabled(checked);
        }
    }
}
