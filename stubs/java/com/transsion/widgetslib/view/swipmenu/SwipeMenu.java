// Stand-in for the vendor OS widget library's swipe menu (no public artifact): the items of one side.
package com.transsion.widgetslib.view.swipmenu;

import java.util.ArrayList;
import java.util.List;

import app.util.SwipeMenuItem;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
