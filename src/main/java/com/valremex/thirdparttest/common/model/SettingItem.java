/*
 * Describes a setting row whose index and title are fixed at construction, while the subtitle and
 * id change as the user picks a value. It is Serializable, so a row can travel in an Intent or a
 * Bundle.
 */
package com.valremex.thirdparttest.common.model;

import java.io.Serializable;

/**
 * One setting row: its index, title, the chosen value's text (subtitle) and the chosen value's id.
 */
public class SettingItem implements Serializable {
    private int index;
    private String title;
    private String subtitle;
    /**
     * Null until set through setId; the constructor does not take it.
     */
    private String id;

    public SettingItem(int index, String title, String subtitle) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
