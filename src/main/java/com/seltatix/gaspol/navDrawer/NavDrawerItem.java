package com.seltatix.gaspol.navDrawer;

/**
 * One row of the product drawer list built in NavDrawerUtils: a title and an icon resource
 * (-1 for none).
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
