/*
 * Supplies a count of views and looks up or binds each by position.
 */
package app.medicine.adapter;

import android.view.View;

public interface ViewSource {
    int getCount();
    View getView(int position);
    void bindView(int position);
}
