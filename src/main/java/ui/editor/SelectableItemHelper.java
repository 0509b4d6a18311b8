/*
 * Tracks whether a view is selected and forwards selection events to an optional listener. select
 * and deselect change the flag only when the state really changes, then run onSelected or
 * onDeselected, which invalidate the view and notify the listener. canSelect is false when no
 * listener is set. getBounds computes the view's scaled rectangle in parent coordinates once and
 * caches it until the next deselect.
 */
package ui.editor;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import sign.SignCallbackOwner;

public class SelectableItemHelper<ITextView extends View> implements SignCallbackOwner, SignCallbackOwner.SignCallback {
    public final ITextView target;
    /**
     * Changed only through select and deselect.
     */
    public boolean selected = false;
    /**
     * Cache for getBounds; deselection clears it.
     */
    public RectF bounds;
    public SignCallback listener;


    public SelectableItemHelper(ITextView target) {
        this.target = target;
    }

    @Override
    public <V extends View> void onDeselected(V target) {
        this.bounds = null;
        target.invalidate();
        if (listener != null) {
            listener.onDeselected(target);
        }
    }

    @Override
    public <V extends View> void onSelected(V target) {
        target.invalidate();
        if (listener != null) {
            listener.onSelected(target);
        }
    }

    @Override
    public <V extends View> boolean canSelect(V target) {
        return listener != null && listener.canSelect(target);
    }

    /**
     * Returns true only when the state changed, so a second call in a row returns false.
     */
    public boolean deselect() {
        if (isSelected()) {
            selected = false;
            onDeselected(target);
            return true;
        }
        return false;
    }

    public RectF getBounds() {
        // Computed once: later moves or scaling of the target do not update it until deselection
        // clears the cache.
        if (bounds == null) {
            bounds = new RectF(0,0,target.getWidth(),target.getHeight());
            float centerX = target.getX() + target.getPivotX();
            float centerY = target.getY() + target.getPivotY();
            Matrix scaleMatrix = new Matrix();
            // Shifts the local rectangle into parent coordinates, then scales it around the pivot.
            // For a 100 by 50 view at (10, 20), with its pivot at the centre and scale 2, the
            // result is left -40, top -5, right 160, bottom 95.
            scaleMatrix.setTranslate(target.getX(), target.getY());
            scaleMatrix.postScale(target.getScaleX(), target.getScaleY(), centerX, centerY);
            scaleMatrix.mapRect(bounds);
        }
        return bounds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setListener(SignCallback listener) {
        this.listener = listener;
    }

    public boolean isSelectable() {
        return canSelect(target);
    }

    public boolean select() {
        if (!isSelected()) {
            selected = true;
            onSelected(target);
            return true;
        }
        return false;
    }

    public void clearListener(SignCallback callback) {
        this.listener = null;
    }

    @Override
    public void saveData() {}

    @Override
    public void viewOnTouch(boolean touched) {}

}
