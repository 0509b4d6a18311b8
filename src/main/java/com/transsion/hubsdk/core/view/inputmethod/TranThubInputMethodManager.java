/*
 * Clears references that the system input method manager holds to views of a given window. It
 * reads several of the manager's fields by reflection and sets each one to null when it points
 * into that window's view tree.
 */
package com.transsion.hubsdk.core.view.inputmethod;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.transsion.hubsdk.interfaces.view.inputmethod.ITranInputMethodManagerAdapter;

import java.lang.reflect.Field;

public class TranThubInputMethodManager implements ITranInputMethodManagerAdapter{

    @Override
    public void freeSoftInputViewsLeaks(Context context, @NonNull Window window){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm == null) return;
        // view fields in InputMethodManager
        String view_fields[] = {"mLastSrvView","mCurRootView","mServedView","mNextServedView"};
        // Each field gets its own try block, so a field that is missing on this platform or
        // blocked from reflection is skipped and the remaining fields are still checked.
        for (String field : view_fields) {
            try {
                Field mLastSrvView = InputMethodManager.class.getDeclaredField(field);
                if (!mLastSrvView.isAccessible())
                    mLastSrvView.setAccessible(true);
                Object obj_get = mLastSrvView.get(imm);
                // Only views whose root matches the window's decor root are cleared; views
                // belonging to other windows stay referenced.
                if ((obj_get instanceof View) && ((View) obj_get).getRootView() == window.getDecorView().getRootView()) {
                    mLastSrvView.set(imm, null); // set null to break link
                }
            } catch (Throwable e) {
            }
        }
    }
}
