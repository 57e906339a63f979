// Stand-in for com.baoyz.swipemenulistview.
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView, not served): one button of a
 * swipe menu, an icon in a column of the given width (pixels).
 */
public class SwipeMenuItem {

    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
