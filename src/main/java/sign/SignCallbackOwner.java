package sign;

import android.view.View;

/**
 * A sign overlay told about touches on it: viewOnTouch(false) when a drag starts, saveData then
 * viewOnTouch(true) when it ends.
 */
public interface SignCallbackOwner {
    void viewOnTouch(boolean touched);

    void saveData();

    /** Hears selection changes of a sign view and decides whether it may be selected. */
    interface SignCallback {
        <V extends View> void onSelected(V target);

        <V extends View> void onDeselected(V target);

        <V extends View> boolean canSelect(V target);
    }
}
