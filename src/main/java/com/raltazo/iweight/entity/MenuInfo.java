/*
 * Mutable holder of three ints, all 0 until set; icon and title are resource ids.
 */
package com.raltazo.iweight.entity;

/**
 * 弹出菜单的一项: 图标, 标题(资源 id)和点击时传回的菜单类型
 */
public class MenuInfo {

    private int icon;
    private int title;
    private int menuType;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }
}
