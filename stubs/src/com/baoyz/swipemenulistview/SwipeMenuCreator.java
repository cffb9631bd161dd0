/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator: the SwipeMenuListView library is not
 * served here in any version (it was only ever on JCenter/JitPack). Own code, written from its
 * callers (deals/mycart/mycartAct, messages/messagesdetailsAct).
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one row. SwipeMenuListView calls it once for each row view, the first time
 * that row's menu is shown.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
