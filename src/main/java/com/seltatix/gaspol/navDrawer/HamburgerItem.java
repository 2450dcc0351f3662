package com.seltatix.gaspol.navDrawer;

/**
 * One row of the drawer shown by HamburgerMenu. icon, background and strip are resource ids; an
 * icon of -1 makes the row blank.
 */
public class HamburgerItem {

    private String title;
    private int icon;
    private int background;
    private int strip;
    private boolean dividerVisibility;

    public HamburgerItem(String title, int icon, int background, int strip, boolean dividerVisibility) {
        this.title = title;
        this.icon = icon;
        this.background = background;
        this.strip = strip;
        this.dividerVisibility = dividerVisibility;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public int getStrip() {
        return strip;
    }

    public boolean isDividerVisibility() {
        return dividerVisibility;
    }
}
