/*
 * Fixed bundle of floating-ball settings: the logo resource, the edge the ball sits on, the menu
 * items, and two backgrounds for the expanded state. Every value is set in the constructor and
 * only read back through getters.
 */
package com.evrimex.base.view.floatview;

import com.evrimex.base.view.floatview.entity.MenuItemInfo;
import com.evrimex.base.view.floatview.interf.BallSide;

import java.util.List;

/**
 * 悬浮球的外观、停靠边和菜单项
 */
public final class BallConfig {

    private final int logoResId;
    private final BallSide ballSide;
    /**
     * The list is stored as passed, not copied, so later changes the caller makes show through.
     */
    private final List<MenuItemInfo> menuItems;
    private final int expandViewBackgroundResourceId;
    private final int expandLogoBackgroundResourceId;

    public BallConfig(int logoResId, BallSide ballSide, List<MenuItemInfo> menuItems,
                      int expandViewBackgroundResourceId, int expandLogoBackgroundResourceId) {
        this.logoResId = logoResId;
        this.ballSide = ballSide;
        this.menuItems = menuItems;
        this.expandViewBackgroundResourceId = expandViewBackgroundResourceId;
        this.expandLogoBackgroundResourceId = expandLogoBackgroundResourceId;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public BallSide getBallSide() {
        return ballSide;
    }

    public List<MenuItemInfo> getMenuItems() {
        return menuItems;
    }

    public int getExpandViewBackgroundResourceId() {
        return expandViewBackgroundResourceId;
    }

    public int getExpandLogoBackgroundResourceId() {
        return expandLogoBackgroundResourceId;
    }
}
