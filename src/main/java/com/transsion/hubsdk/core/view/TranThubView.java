/*
 * Reports that no key listener is set, returning false for any view, including null.
 */
package com.transsion.hubsdk.core.view;

import android.view.View;

import com.transsion.hubsdk.interfaces.view.ITranViewAdapter;

public class TranThubView implements ITranViewAdapter{
    @Override
    public boolean hasSetKeyListener(View view) {
        return false;
    }
}
