/*
 * Drops an input method manager's references to views of one window, so that the manager does not
 * keep that window's views alive. Four hidden fields are read by reflection. A field is set to
 * null only when it holds a View whose root view is the window's decor root, so views of other
 * windows stay in place.
 */
package com.transsion.hubsdk.aosp.view.inputmethod;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.transsion.hubsdk.interfaces.view.inputmethod.ITranInputMethodManagerAdapter;

import java.lang.reflect.Field;

public class TranAospInputMethodManager implements ITranInputMethodManagerAdapter {
    @Override
    public void freeSoftInputViewsLeaks(Context context, @NonNull Window win) {
        final InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Without the service there is nothing to clear, so the call does nothing.
        if (imm == null) {
            return;
        }
        // Clear the input method manager's references to views belonging to this window
        String[] reflectField = new String[] { "mLastSrvView", "mCurRootView", "mServedView", "mNextServedView" };
        for (String varName : reflectField) {
            try {
                Field declaredField = InputMethodManager.class.getDeclaredField(varName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                Object obj = declaredField.get(imm);
                if ((obj instanceof View) && ((View)obj).getRootView() == win.getDecorView().getRootView()) {
                    declaredField.set(imm, null);
                }
            } catch (Throwable e) {

            }
        }
    }
}
