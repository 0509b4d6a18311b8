package com.transsion.hubsdk.interfaces.view.inputmethod;

import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * The interface Tran input method manager adapter.
 */
public interface ITranInputMethodManagerAdapter {

    /**
     * Free soft input views leaks.
     * @param context the context
     * @param mDecorView the window
     */
    void freeSoftInputViewsLeaks(Context context,@NonNull Window mDecorView);
}
