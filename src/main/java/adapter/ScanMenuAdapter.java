/*
 * Supplies the labels of the scanner's mode menu from the activity's menuTitles and restyles them
 * when the choice changes. getView builds a fresh TextView for an index, and its click asks the
 * activity's horizontalMenu to select that index. bindView then walks every view the ViewCache
 * base keeps in views, keyed by index, and marks only the one whose key matches.
 */
package adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.medicine.adapter.ViewCache;

/**
 * The scanner's horizontal mode menu: one label per mode title, the selected one highlighted.
 */
public class ScanMenuAdapter extends ViewCache {
    private final TextRecognizedActivity activity;

    public ScanMenuAdapter(TextRecognizedActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null menuTitles counts as an empty menu.
        return activity.menuTitles == null ? 0 : activity.menuTitles.length;
    }

    @Override
    public View getView(int index) {
        TextView item = new TextView(activity);
        item.setText(activity.menuTitles[index]);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.menu_item_spacing);
        // Vertical padding is half the side padding: a menu_item_spacing of 20 px gives 20 px left
        // and right and 10 px above and below.
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setShadowLayer(3f, 0f, 0f, activity.getColor(R.color.black_45));
        item.setOnClickListener(v -> activity.horizontalMenu.selectMenuItem(index, true));
        return item;
    }

    @Override
    public void bindView(int index) {
        for (int i = 0; i < views.size(); i++) {
            TextView item = (TextView) views.valueAt(i);
            // If no cached view has this index, every label is drawn unselected.
            boolean selected = views.keyAt(i) == index;
            item.setTextColor(activity.getColor(selected ? R.color.menu_selected : R.color.white));
            item.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
