/*
 * Holds a main-menu row: index, title and icon are fixed at construction, and the subtitle stays
 * null until setSubTitle is called.
 */
package com.valremex.thirdparttest.common.model;

/**
 * One row of the main menu: its index, title, icon and subtitle.
 */
public class SubTitleItem {
    private int index;
    private String title;
    /**
     * A drawable resource id, given to ImageView.setImageResource when the row is bound.
     */
    private int icon;
    private String subTitle;

    public SubTitleItem(int index, String title, int icon) {
        this.index = index;
        this.title = title;
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
