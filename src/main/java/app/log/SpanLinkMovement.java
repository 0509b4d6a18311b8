package app.log;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * SpanLinkMovement
 */
public class SpanLinkMovement extends LinkMovementMethod {
    public PressableSpan activeSpan;

    public final PressableSpan findSpanAt(TextView view, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch coordinates are moved into layout space by subtracting padding and adding scroll.
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();
        x += view.getScrollX();
        y += view.getScrollY();
        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        PressableSpan[] spans = text.getSpans(off, off, PressableSpan.class);
        return spans.length > 0 && isOffsetInSpan(off, text, spans[0]) ? spans[0] : null;
    }

    public final boolean isOffsetInSpan(int off, Spannable text, Object span) {
        // Both ends are inclusive, so the offset just past the last character still counts as
        // inside.
        return off >= text.getSpanStart(span) && off <= text.getSpanEnd(span);
    }

    /**
     * Every event is consumed. A press highlights the touched span, and moving off it clears the
     * press and the selection.
     */
    @Override
    public boolean onTouchEvent(
            TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This is called if the user just started touching the TextView
            activeSpan = findSpanAt(widget, buffer, event);
            if (activeSpan != null) {
                activeSpan.setPressed(true);
                Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(activeSpan),
                        buffer.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // This is called when the user moves their finger or mouse on the TextView
            PressableSpan span = findSpanAt(widget, buffer, event);
            // Moving within the same span, or after the finger has already left it, changes
            // nothing.
            if (activeSpan == null || span == activeSpan) {
                return true;
            }
            activeSpan.setPressed(false);
            activeSpan = null;
            Selection.removeSelection(buffer);
        } else {
            // This is called when either the user lifted their finger or the interaction was canceled
            if (activeSpan != null) {
                // Only a release that still has an active span reaches LinkMovementMethod, so
                // dragging off a span cancels its click.
                activeSpan.setPressed(false);
                activeSpan = null;

                // Let LinkMovementMethod handle the click
                super.onTouchEvent(
                        widget, buffer, event);
            }
            // Clean up the selection after they're done with the click
            activeSpan = null;
            Selection.removeSelection(buffer);
        }

        return true;
    }
}
