package model;

import app.measure.ShapeType;

/** One entry of the shape picker: its icons, title and shape. */
public class MeasureTypeItem {
    public final int icon;
    public final int selectedIcon;
    public final int title;
    public final ShapeType shapeType;

    public MeasureTypeItem(int icon, int selectedIcon, int title, ShapeType shapeType) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.shapeType = shapeType;
    }
}
