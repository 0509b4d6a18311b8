package adapter;

import android.content.Context;

import model.MeasureTypeItem;

/** The tablet's second shape list, with titles, shown briefly when the shape changes. */
public class MeasureTypeGridAdapter extends MeasureTypeAdapter {
    public MeasureTypeGridAdapter(Context context, MeasureTypeItem[] items) {
        super(context, items, false);
    }
}
