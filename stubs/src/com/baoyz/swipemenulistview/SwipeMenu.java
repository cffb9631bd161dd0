/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenu: the SwipeMenuListView library is not served
 * here in any version (it was only ever on JCenter/JitPack). Own code, written from its callers
 * (deals/mycart/mycartAct, messages/messagesdetailsAct).
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, in the order they were added. An item's index in this list is the
 * index that OnMenuItemClickListener receives.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
