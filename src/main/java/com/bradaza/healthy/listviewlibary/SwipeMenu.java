package com.bradaza.healthy.listviewlibary;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row of SwipeMenuListView shows when swiped, in the order added.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
