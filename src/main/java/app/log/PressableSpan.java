/*
 * A ClickableSpan whose pressed state is set from outside and read only when the text is next
 * drawn, so the caller has to make the text redraw after setPressed. A click opens the
 * supported-carrier list with the context given at construction.
 */
package app.log;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.scanningrecharger.view.activity.SupportCarrierListActivity;

/**
 * Link text that opens the list of supported carriers; it is highlighted while pressed.
 */
public class PressableSpan extends ClickableSpan {
    private final Context context;
    private boolean pressed;

    public PressableSpan(Context context) {
        this.context = context;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(@NonNull View widget) {
        SupportCarrierListActivity.start(context);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(true);
        // A background of 0 is transparent, so nothing shows behind the link unless it is pressed.
        paint.bgColor = pressed ? 0x333B50DF : 0;
    }
}
