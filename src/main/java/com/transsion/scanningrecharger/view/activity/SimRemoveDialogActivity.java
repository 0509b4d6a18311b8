/*
 * Hosts SimRemoveDialog in an activity that can be started from any context, and gives it a way to
 * close the whole app through the application object.
 */
package com.transsion.scanningrecharger.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.scanningrecharger.application.ScanApplication;
import com.transsion.scanningrecharger.view.fragment.SimRemoveDialog;

public class SimRemoveDialogActivity extends AppCompatActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, SimRemoveDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, such as a
        // service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Works only if the application context is a ScanApplication; otherwise the cast throws
     * ClassCastException.
     */
    public void finishApp() {
        ((ScanApplication) getApplicationContext()).finishAllActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimRemoveDialog simRemoveDialog = SimRemoveDialog.newInstance();
        // The dialog is added through the framework fragment manager under the tag
        // "SimRemoveDialog".
        simRemoveDialog.show(getFragmentManager(), "SimRemoveDialog");
    }
}
