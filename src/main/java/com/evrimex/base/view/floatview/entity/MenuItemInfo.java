/*
 * Fixed description of one floating-ball menu entry: title text and colour, icon resource,
 * background colour, and a click listener. Every value is set in the constructor and only read
 * back.
 */
package com.evrimex.base.view.floatview.entity;

import android.view.View;

/**
 * 悬浮球菜单项
 */
public final class MenuItemInfo {

    private final String title;
    private final int titleColor;
    private final int iconResource;
    private final int bgColor;
    private final View.OnClickListener clickListener;

    public MenuItemInfo(String title, int titleColor, int iconResource, int bgColor, View.OnClickListener clickListener) {
        this.title = title;
        this.titleColor = titleColor;
        this.iconResource = iconResource;
        this.bgColor = bgColor;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getBgColor() {
        return bgColor;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
