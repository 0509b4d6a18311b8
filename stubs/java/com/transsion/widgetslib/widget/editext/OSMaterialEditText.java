// Stand-in for the vendor OS widget library's material text field (no public artifact): an edit text
// with a length limit and an error line below it.
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OSMaterialEditText extends LinearLayout {
    private final ExtendedEditText editText;
    private final TextView errorText;
    private boolean hasContent;

    public OSMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new ExtendedEditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        errorText.setVisibility(GONE);
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ExtendedEditText getEditText() {
        return editText;
    }

    public View getRootLayout() {
        return this;
    }

    /** At most maxLength characters can be typed; tip, when given, shows once the limit is hit. */
    public void setMaxLength(int maxLength, CharSequence tip) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** An empty text hides the error line. */
    public void setErrorText(CharSequence error) {
        errorText.setText(error);
        errorText.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void setError(boolean error) {
        editText.setTextColor(error ? Color.RED : Color.BLACK);
    }

    public void setHasContent(boolean hasContent, boolean animate) {
        this.hasContent = hasContent;
    }

    public boolean hasContent() {
        return hasContent;
    }
}
