// Stand-in for com.baoyz.swipemenulistview.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView, not served): the items of one
 * row's swipe menu, in the order they are shown.
 */
public class SwipeMenu {

    /**
     * Unlike the library's SwipeMenu, which is built with a Context and keeps a view type, this
     * stub keeps neither.
     */
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
