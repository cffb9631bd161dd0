/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem: the SwipeMenuListView library is not
 * served here in any version (it was only ever on JCenter/JitPack). Own code, written from its
 * callers (deals/mycart/mycartAct, messages/messagesdetailsAct).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: its background, icon, width in pixels, and the size (sp) and
 * colour of its text.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;
    private int titleSize;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** A colour or drawable resource. */
    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
