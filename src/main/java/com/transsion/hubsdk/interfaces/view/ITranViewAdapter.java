package com.transsion.hubsdk.interfaces.view;

import android.view.View;

/**
 * TranView adapter
 */
public interface ITranViewAdapter {
    /**
     * check if the key is set for one view
     * @param v View for test
     * @return whether a key listener is set
     */
    boolean hasSetKeyListener(View v);
}
