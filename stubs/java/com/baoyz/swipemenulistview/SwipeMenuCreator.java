// Stand-in for com.baoyz.swipemenulistview.
package com.baoyz.swipemenulistview;

/**
 * Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView, not served): builds the menu that
 * a swipe to the left shows at the end of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
