// Stand-in for the vendor OS widget library's edit text (no public artifact): a framework EditText.
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ExtendedEditText extends EditText {
    public ExtendedEditText(Context context) {
        super(context);
    }

    /** Gives up focus and the soft keyboard once its dialog is gone. */
    public void release() {
        clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
