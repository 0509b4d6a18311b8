/*
 * Builds a popup menu with one item per LengthUnit each time showAt runs, and hands the chosen
 * unit to the listener.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.transsion.scanningrecharger.R;

import app.measure.LengthUnit;

/** A menu of the length units, opened at the unit button. */
public class UnitPickerDialog {

    public interface OnUnitSelectedListener {
        void onUnitSelected(LengthUnit unit);
    }

    /** Names in LengthUnit order. */
    private static final int[] UNIT_NAMES = {R.string.unit_centimeters, R.string.unit_meters, R.string.unit_millimeters,
            R.string.unit_inches, R.string.unit_foot, R.string.unit_yard};

    public final Context context;
    public OnUnitSelectedListener listener;

    public UnitPickerDialog(Context context) {
        this.context = context;
    }

    public void setOnUnitSelected(OnUnitSelectedListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        LengthUnit[] units = LengthUnit.values();
        // UNIT_NAMES needs one entry per LengthUnit, in the same order. Each item's id and order
        // are both the enum index.
        for (int i = 0; i < units.length; i++) {
            menu.getMenu().add(0, i, i, UNIT_NAMES[i]);
        }
        menu.setOnMenuItemClickListener(item -> {
            // The item id maps back to the unit: id 2 gives units[2]. The listener is read at
            // click time, so one set after showAt still receives the choice.
            if (listener != null) listener.onUnitSelected(units[item.getItemId()]);
            // Returning true marks the click as handled.
            return true;
        });
        menu.show();
    }
}
