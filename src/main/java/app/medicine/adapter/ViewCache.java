/*
 * Rebuilds a position-keyed SparseArray of views from a ViewSource implementation's getCount and
 * getView.
 */
package app.medicine.adapter;

import android.util.SparseArray;
import android.view.View;

public abstract class ViewCache implements ViewSource {

    public SparseArray<View> views = new SparseArray<>();

    public int position = 0;

    /**
     * Clears first so only indices 0 to count-1 remain; each call returns the same reused array.
     */
    public SparseArray<View> collectViews() {
        views.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            views.append(i, getView(i));
        }
        return views;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
